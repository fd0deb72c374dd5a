package com.sohu.inputmethod.gesture;

import java.io.File;

import unnamed.FileGestureLibrary;
import unnamed.GestureLibrary;

/**
 * 手势库类
 * Utility class to construct gesture libraries.
 */
public final class GestureLibraries {
    
    public GestureLibraries() {
    }

    /**
     * Creates a new gesture library from the specified file.
     *
     * @param path The path of the gesture library
     */
    public static GestureLibrary fromFile(File path) {
        // Every call creates a new FileGestureLibrary; nothing is cached per path.
        return new FileGestureLibrary(path);
    }
    
}
