/*
 * Reads integer Android system properties through reflection on android.os.SystemProperties,
 * caching the class and its getInt method in statics on first use; any failure returns the
 * caller's default.
 */
package com.sohu.util;

import java.lang.reflect.Method;

/**
 * SystemProperties类的方法反射
 *
 */

public class SystemPropertiesReflect {
	private static Class systemPropertiesClass = null;
	private static Method getIntMethod = null;

	// 反射SystemProperties
	private static void reflectSystemProperties() {
		// Once the class is found the lookup is skipped; if Class.forName failed, it is retried on
		// the next call.
		if (systemPropertiesClass != null)
			return;
		try {
			systemPropertiesClass = Class.forName("android.os.SystemProperties");
			systemPropertiesClass.getDeclaredMethod("get", new Class[] { String.class });
			getIntMethod = systemPropertiesClass.getDeclaredMethod("getInt", new Class[]{ String.class, int.class });
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
	}

	public static int getInt(String key, int defaultValue) {
		reflectSystemProperties();
		int value = defaultValue;
		try {
			value = (Integer) getIntMethod.invoke(systemPropertiesClass, new Object[] { key, defaultValue });
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		return value;
	}
	
	public static int getSdkVersion() {
		// Returns -1 when the property cannot be read.
		return getInt("ro.build.version.sdk", -1);
	}
}
