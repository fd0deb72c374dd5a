/*
 * Holds one shared manager that loads theme configurations and tracks the active theme. The
 * builder or getInstance creates it. switchTheme loads a ThemeResources, points ThemeUtils at its
 * images and stores it as the current package. getVersion, getKeyboardName and getThemeIndex read
 * that package, so they need a prior successful switchTheme. reloadThemes fills the map that
 * getThemeConfig reads.
 */
package com.sohu.inputmethod.thememanager;

import android.text.TextUtils;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.ui.ThemeUtils;
import com.sohu.util.INIFile;
import com.sohu.util.INIFile$Builder;

import java.io.File;
import java.util.HashMap;

import unnamed.ThemeDirFilter;
import unnamed.ThemeResources;
import unnamed.ThemeConfig;

/**
 * 加载、管理用户主题。
 */
public final class UserThemeManager {
	/**
	 * Package-visible so the builder can create and reuse it; the builder and getInstance share
	 * this one instance.
	 */
	static UserThemeManager instance;
    /**
     * Maps theme name to ThemeConfig, with the default theme under the empty string; null until
     * reloadThemes runs with a user theme directory set.
     */
    private HashMap themeConfigs;
    private String defaultThemePath;
    private String userThemeDir;
    private ThemeResources themePackage;

	private UserThemeManager() {
		defaultThemePath = Environment.DEFAULT_THEME_PATH;
    }

	// 供 UserThemeManager$Builder 创建实例
	UserThemeManager(byte unused) {
		this();
	}

	/**
	 * Lets other classes add a config to manager's map; the map must already exist, which
	 * reloadThemes ensures.
	 */
	public static void loadThemeConfig(UserThemeManager manager, String fileName, String themeName) {
		manager.loadConfigFile(fileName, themeName);
	}

	public static UserThemeManager getInstance() {
		if (instance == null) {
			instance = new UserThemeManager();
		}
		return instance;
	}
	
	public final void setDefaultThemePath(String path) {
		defaultThemePath = path;
	}
	
	public final void setUserThemeDir(String path) {
		userThemeDir = path;
	}
	
	public final boolean switchTheme(String themeName) {
		String path = "switchThemeTo:" + themeName;
		boolean bDefaultTheme = TextUtils.isEmpty(themeName);
		// A null or empty name selects the default theme path.
		CharSequence themeDirs = bDefaultTheme ?
				defaultThemePath :
					(new StringBuilder(userThemeDir).append(themeName)
							.append(File.separator));
		
		// For any non-empty name the directory actually loaded is CURRENT_THEME_PATH, not the
		// per-name directory built above.
		if (!bDefaultTheme) {
    		themeDirs = Environment.CURRENT_THEME_PATH;
		}
		
		boolean b = false;
		if (TextUtils.isEmpty(themeDirs)) {
			b = false;
		} else {
	        ThemeResources themeResources = new ThemeResources(themeDirs.toString());
			if(themeResources.config == null){
				b = false;
			} else {
				// 协议版本不符时改用默认主题
				if(themeResources.config.protocol > 5 || themeResources.config.protocol < 5){
					themeResources = new ThemeResources(defaultThemePath);
				}
		        ThemeUtils.setImageResourcePath(themeResources.path + "res/");
		        ThemeUtils.setImageINIFile(themeResources.getIni("images.ini"));
		        this.themePackage = themeResources;
		        // True only for a non-empty name whose config loaded, even if the protocol check
		        // fell back to the default theme; switching to the default returns false.
		        b = !bDefaultTheme;
			}
		}
        return b;
	}
	
	public final INIFile getThemeFile(CharSequence themeName) {
		if(themePackage != null)
			return themePackage.getIni(themeName);
		return null;
	}
	
	public final int getVersion() {
		assert (themePackage != null);
		return themePackage.config.protocol;
	}
	
	public final CharSequence getKeyboardName(int T, int U) {
		assert (themePackage != null);
		ThemeConfig themeConfig = themePackage.config;
		// The IME index picks an IME name, whose entry in the config's dictFiles is an array; the
		// keyboard index picks one element, giving null if the array is missing or the index is
		// out of range.
		final int TD = IMEInterface.getKeyboardIndexByType(T);
		final int UD = IMEInterface.getIMEIndexByType(U);
		final CharSequence imeNames = IMEInterface.IME_NAMES[UD];
		final CharSequence[] dictFiles = (CharSequence[]) themeConfig.dictFiles.get(imeNames);
		CharSequence dictName = null;
		if (dictFiles != null && TD >= 0 && TD < dictFiles.length) {
			dictName = dictFiles[TD];
		}
		return dictName;
	}
	
	public final int getThemeIndex(int width, int height) {
		assert (themePackage != null);
		return themePackage.config.validIndex(width, height);
	}
	
	public final ThemeConfig getThemeConfig(String key) {
		// Throws NullPointerException if reloadThemes has never created the map.
		return (ThemeConfig) themeConfigs.get(key);
	}

	/**
	 * Synchronized so two reloads cannot clear and fill the shared map at the same time.
	 */
	public final synchronized void reloadThemes() {
		if (userThemeDir != null) {
			if (themeConfigs == null) {
				themeConfigs = new HashMap();
			} else {
				themeConfigs.clear();
			}
			
			File dir = new File(userThemeDir);
			// The returned file array is discarded; the filter is constructed with this manager.
			dir.listFiles(new ThemeDirFilter(this));
			// The default theme's theme.ini is stored under the empty name, after any entries
			// added during the directory scan.
			loadConfigFile(defaultThemePath + File.separator + "theme.ini", "");
		}
	}

	private void loadConfigFile(String fileName, String themeName) {
		INIFile iniFile = INIFile$Builder.build(fileName);
		final ThemeConfig themeConfig = new ThemeConfig().load(iniFile);
		// A name already in the map has its config replaced.
		themeConfigs.put(themeName, themeConfig);
	}

}
