package com.evrovan.inputmethod.luo;

import android.view.MotionEvent;

import com.sohu.inputmethod.gesture.Gesture;
import com.sohu.inputmethod.gesture.GestureOverlayView;

/**
 * Listener for the event of performing an action from gesture
 * library.
 */
public interface GestureWindow$GestureActionListener {

    boolean onGestureRecognized(short[] path, Gesture predictions);

    /**
     * The start and end callbacks receive the overlay being drawn on and the triggering touch
     * event.
     */
    void onGestureStart(GestureOverlayView overlay, MotionEvent event);

    void onGestureEnd(GestureOverlayView overlay, MotionEvent event);
}
