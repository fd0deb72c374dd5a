/*
 * Computes the MD5 digest of a file's contents and returns it as a lowercase hexadecimal string;
 * getMD5 streams the file through MessageDigest and toHex formats the resulting bytes.
 */
package com.sohu.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	private static int bufferSize = 1024;

	private static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
    public static String getMD5(File file)
    throws IOException, NoSuchAlgorithmException {
        MessageDigest digest=MessageDigest.getInstance("MD5");
        InputStream is=new FileInputStream(file);
        try {
            byte[] buffer=new byte[bufferSize];
            int read=0;
            // read returns -1 at end of file, ending the loop; each chunk of up to 1024 bytes
            // updates the digest.
            while( (read=is.read(buffer)) > 0)
                digest.update(buffer,0,read);
        } finally {
            StreamUtil.closeStream(is);
        }
        byte[] md5=digest.digest();
        return toHex(md5, md5.length);

    }
    private static String toHex(byte[] array, int length) {
        StringBuffer buffer = new StringBuffer(2 * length);
        char c1, c2;
        for ( int i = 0; i < length; i++) {
                // Masking drops the sign extension of the signed byte: 0xA7 gives index 10 ('a')
                // then 7, so "a7"; the 16 digest bytes make 32 characters.
                c1 = hexDigits[(array[i] & 0xf0) >> 4];
                c2 = hexDigits[array[i] & 0xf];
            buffer.append(c1);
            buffer.append(c2);
        }
        return buffer.toString();
    }


}
