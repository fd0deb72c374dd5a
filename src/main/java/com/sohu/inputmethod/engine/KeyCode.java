/*
 * Classifies an integer key code by range: 97–122 inclusive counts as Latin, 48–57 inclusive as a
 * digit.
 */
package com.sohu.inputmethod.engine;

public class KeyCode {

	static {
		int[] codes = {117, 105, 111, 106, 107, 108};
	}
	
	public static boolean isLatinCode(final int code){
		return code >= 97 && code <= 122;
	}
	
	public static boolean isNumberCode(final int code){
		return code >= 48 && code <= 57;
	}
}
