/*
 * Declares an empty listener type, which getTraceListener returns as null.
 */
package com.sohu.inputmethod.internet;

public interface BackgroundService$BackgroundTraceListener {
    
}
