/*
 * Declares an empty interface with no members, usable only as a marker type.
 */
package com.sohu.inputmethod.mms.layout;

public interface LayoutParameters
{
}
