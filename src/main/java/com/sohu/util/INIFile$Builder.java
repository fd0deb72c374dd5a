/*
 * Builds an INIFile for the given path by calling its constructor.
 */
package com.sohu.util;

public class INIFile$Builder {
    public static INIFile build(String iniFilePath) {
        return new INIFile(iniFilePath);
    }
}
