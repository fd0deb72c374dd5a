/*
 * Reads secure system settings through a ContentResolver, falling back to the caller's default
 * when a string setting is absent or a float setting is absent or unparsable.
 */
package com.sohu.inputmethod.voice;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Wrapper around Android Settings, exposing methods to operate directly on the ContentResolver.
 */
public class SettingsUtil {

    public static String getSettingsString(ContentResolver resolver, String name,
            String defaultValue) {
        String value = Settings.Secure.getString(resolver, name);
        return value != null ? value : defaultValue;
    }

    public static float getSettingsFloat(ContentResolver resolver, String name, float defaultValue) {
        return Settings.Secure.getFloat(resolver, name, defaultValue);
    }

}
