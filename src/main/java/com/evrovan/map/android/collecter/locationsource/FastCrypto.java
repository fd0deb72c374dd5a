package com.evrovan.map.android.collecter.locationsource;

public class FastCrypto {

	 /** 
	 * 加密(混淆)方法,用默认密钥混淆(加密)原始数据
	 * @param firstKey String  原始数据
	 * @return String 返回混淆(加密)后的数据
	 */
	public static String encrypt(String firstKey) {
		String secondKey = "FAST_CRYPTO_KEY_PLACEHOLDER";
		String mencrypt = encrypt(firstKey, secondKey);
		return mencrypt;
	}

	/** 
	 * 解密(分离)方法,用默认密钥分离(解密)混淆后的数据
	 * @param encrypted String 混淆过的数据
	 * @return String 返回分离后的数据
	 */
	public static String decrypt(String encrypted) {
		String secondKey = "FAST_CRYPTO_KEY_PLACEHOLDER";
		String mdecrypt = decrypt(encrypted, secondKey);
		return mdecrypt;
	}
	
	 /** 
	 * 加密(混淆)方法
	 * @param firstKey String  原始数据
	 * @param secondKey String 密钥
	 * @return String 返回混淆(加密)后的数据
	 */
	public static String encrypt(String firstKey, String secondKey) {
		if(secondKey == null || secondKey.length() == 0){
			return firstKey;
		}
		StringBuilder retString = new StringBuilder();
		int i = 0;
		int codeStr = 0;
		int j = 0;
		if (!firstKey.equals(null)) {
			while (i < firstKey.length()) {
				if (j > (secondKey.length() - 1)) {
					j = j % secondKey.length();
				}
				codeStr = firstKey.codePointAt(i) + secondKey.codePointAt(j);
				if (codeStr > 65535) {
					codeStr = codeStr % 65535;
				}
				retString.append((char) codeStr);
				i++;
				j++;
			}
		}
		return retString.toString();
	}

	/** 
	 * 解密(分离)方法
	 * @param firstKey String 混淆过的数据
	 * @param secondKey String 密钥
	 * @return String 返回分离后的数据
	 */
	public static String decrypt(String firstKey, String secondKey) {
		if(secondKey == null || secondKey.length() == 0){
			return firstKey;
		}
		StringBuilder retString = new StringBuilder();
		int i = 0;
		int codeStr = 0;
		int j = 0;
		if (!firstKey.equals(null)) {
			while (i < firstKey.length()) {
				if (j > (secondKey.length() - 1)) {
					j = j % secondKey.length();
				}
				codeStr = firstKey.codePointAt(i) + 65535
						- secondKey.codePointAt(j);
				if (codeStr > 65535) {
					codeStr = codeStr % 65535;
				}
				retString.append((char) codeStr);
				i++;
				j++;
			}
		}
		return retString.toString();
	}
}
