/*
 * Callback that KeyboardViewContainer runs at the start of every measure pass.
 */
package com.evrovan.inputmethod.luo;

public interface KeyboardViewContainer$OnMeasureListener {
    void onBeforeMeasure();
}
