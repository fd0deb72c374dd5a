package com.sohu.inputmethod.hardkeyboard;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyMetaKeyKeyListenerTest {

    private static long press(long state, int keyCode) {
        state = MyMetaKeyKeyListener.handleKeyDown(state, keyCode, null);
        return MyMetaKeyKeyListener.handleKeyUp(state, keyCode, null);
    }

    @Test
    public void shiftTappedOnceShiftsOneKeyAndTwiceLocks() {
        long state = press(0, KeyEvent.KEYCODE_SHIFT_LEFT);
        assertEquals(KeyEvent.META_SHIFT_ON, MyMetaKeyKeyListener.getMetaState(state));
        state = MyMetaKeyKeyListener.adjustMetaAfterKeypress(state);
        assertEquals(0, MyMetaKeyKeyListener.getMetaState(state));

        state = press(press(0, KeyEvent.KEYCODE_SHIFT_LEFT), KeyEvent.KEYCODE_SHIFT_RIGHT);
        int locked = KeyEvent.META_SHIFT_ON << 8;
        assertEquals(locked, MyMetaKeyKeyListener.getMetaState(state));
        state = MyMetaKeyKeyListener.adjustMetaAfterKeypress(state);
        assertEquals(locked, MyMetaKeyKeyListener.getMetaState(state));
        // A third tap unlocks.
        assertEquals(0, MyMetaKeyKeyListener.getMetaState(press(state, KeyEvent.KEYCODE_SHIFT_LEFT)));
    }

    @Test
    public void altHeldWhileTypingIsClearedOnRelease() {
        long state = MyMetaKeyKeyListener.handleKeyDown(0, KeyEvent.KEYCODE_ALT_LEFT, null);
        assertEquals(KeyEvent.META_ALT_ON, MyMetaKeyKeyListener.getMetaState(state));
        state = MyMetaKeyKeyListener.adjustMetaAfterKeypress(state);
        assertEquals(KeyEvent.META_ALT_ON, MyMetaKeyKeyListener.getMetaState(state));
        state = MyMetaKeyKeyListener.handleKeyUp(state, KeyEvent.KEYCODE_ALT_LEFT, null);
        assertEquals(0, MyMetaKeyKeyListener.getMetaState(state));
    }
}
