/*
 * Declares an empty interface with no constants or methods.
 */
package com.sohu.inputmethod.settings.hotdict;

public interface XMLElementNames
{
}
