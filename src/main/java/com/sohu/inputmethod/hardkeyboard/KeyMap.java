/*
 * Loads a hardware key remapping table from an INI file, with one section per key, into a static
 * map keyed by each section's CODE value, and serves lookups by code. All state is static, so only
 * one table exists at a time. getInstance rebuilds the table whenever a different path is
 * requested, and releaseInstance empties it.
 */
package com.sohu.inputmethod.hardkeyboard;

import com.sohu.inputmethod.ui.ThemeUtils;
import com.sohu.util.INIFile;

import java.util.HashMap;

import unnamed.HardKeyMapping;

public class KeyMap{
	private static KeyMap instance;
	private static INIFile iniFile;
	private static String path;
	private static HashMap hardKeys;
	
	public static KeyMap getInstance(final String filePath){
		// path is only read once instance exists, so the first call never dereferences a null
		// path.
		if(instance == null || !path.equals(filePath))
			instance = new KeyMap(filePath);
		return instance;
	}
	
	public static void releaseInstance(){
		instance = null;
		if(hardKeys != null)
			hardKeys.clear();
		hardKeys = null;
	}
	
	private KeyMap(final String filePath){
		this.path = filePath;
		iniFile = new INIFile(filePath);
		hardKeys = new HashMap();
		ThemeUtils.getText(iniFile, "Info", "NAME", "Default");
		loadHardKeys();
	}
	
	private static void loadHardKeys(){
		hardKeys.clear();
		String[] sectionNames = iniFile.getSectionNames();
		HardKeyMapping hardKey;
		for(int index = 0; index < sectionNames.length; index++){
			hardKey = new HardKeyMapping();
				
			// Each field is read with 0 passed as the default. A later section with the same CODE
			// replaces an earlier one when it is put into the map.
			hardKey.code = ThemeUtils.getInteger(iniFile, sectionNames[index], "CODE", 0);
			hardKey.target = ThemeUtils.getInteger(iniFile, sectionNames[index], "TARGET", 0);
			hardKey.shiftPressed = ThemeUtils.getInteger(iniFile, sectionNames[index], "SHIFT_PRESSED", 0);
			hardKey.altPressed = ThemeUtils.getInteger(iniFile, sectionNames[index], "ALT_PRESSED", 0);
			hardKey.symPressed = ThemeUtils.getInteger(iniFile, sectionNames[index], "SYM_PRESSED", 0);
			hardKey.shiftOn = ThemeUtils.getInteger(iniFile, sectionNames[index], "SHIFT_ON", 0);
			hardKey.altOn = ThemeUtils.getInteger(iniFile, sectionNames[index], "ALT_ON", 0);
			hardKey.symOn = ThemeUtils.getInteger(iniFile, sectionNames[index], "SYM_ON", 0);
			
			hardKeys.put(hardKey.code, hardKey);
		}
	}
	
	public static HardKeyMapping getHardKey(int code){
		// Returns null after releaseInstance, or when no section has that code.
		return (hardKeys != null) ? (HardKeyMapping)hardKeys.get(code) : null;
	}
}
