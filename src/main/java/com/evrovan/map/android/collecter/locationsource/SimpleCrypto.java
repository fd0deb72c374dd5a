/*
 * Encrypts text with AES using the seed string's bytes in the platform default charset as the key,
 * and returns the ciphertext as uppercase hex. Cipher.getInstance("AES") takes the provider's
 * default mode and padding. The key must come to 16, 24 or 32 bytes, or init throws
 * InvalidKeyException.
 */
package com.evrovan.map.android.collecter.locationsource;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密，结果以十六进制字符串输出
 */
public class SimpleCrypto {
  public static String encrypt(String seed, String cleartext) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
          IllegalBlockSizeException, NoSuchPaddingException {
    byte[] rawKey = seed.getBytes();
    byte[] result = cleartext.getBytes();
    SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
    Cipher cipher = Cipher.getInstance("AES");
    cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
    byte[] rawData = cipher.doFinal(result);
    String encrypted = toHex(rawData);
    return encrypted;
  }

  /**
   * Emits two characters per byte, for example 0x3A becomes value 58, 58>>4 = 3 gives '3' and
   * 58&15 = 10 gives 'A'; a byte of -1 becomes 255 and prints "FF".
   */
  public static String toHex(byte[] a) {
    final String hex = "0123456789ABCDEF";
    // A null array gives an empty string, not an exception.
    if (a == null) {
      return "";
    }
    StringBuffer buf = new StringBuffer(a.length * 2);
    for (int i = 0; i < a.length; i++) {
      // Convert a signed byte to unsigned
      int value = 0x0FF & a[i];
      // Split MS and LS 4-bit nibbles into 0..15 and convert to hex
      buf.append(hex.charAt((value >> 4) & 0x0F)).append(hex.charAt(value & 0x0F));
    }
    return buf.toString();
  }
}
