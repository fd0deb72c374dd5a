/*
 * Four suggestion levels, declared in order from NONE to LEVEL3.
 */
package com.sohu.inputmethod.ui;

public enum KeyPool$SuggestLevel
{
    NONE, 
    LEVEL1, 
    LEVEL2, 
    LEVEL3
}
