/*
 * Declares a public interface that has no methods or constants.
 */
package com.sohu.inputmethod.ui;

public interface KeyboardManager$OnCreateKeyboardListener{
}
