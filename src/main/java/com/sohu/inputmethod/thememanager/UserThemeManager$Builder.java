/*
 * Creates the shared UserThemeManager on first use and sets both theme paths on every call, so the
 * latest call's paths replace earlier ones.
 */
package com.sohu.inputmethod.thememanager;

public class UserThemeManager$Builder {
	public static UserThemeManager build(String defaultThemeDir, String userThemeDir) {
		if(UserThemeManager.instance == null){
			UserThemeManager.instance = new UserThemeManager((byte) 0);
		}
		UserThemeManager.instance.setDefaultThemePath(defaultThemeDir);
		UserThemeManager.instance.setUserThemeDir(userThemeDir);
		return UserThemeManager.instance;
	}
}
