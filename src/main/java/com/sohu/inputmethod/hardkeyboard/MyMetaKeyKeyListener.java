/*
 * Tracks shift, alt and sym as a long bit state that callers pass in and get back, with separate
 * on, locked, used, pressed and released bits per key. handleKeyDown and handleKeyUp move a key
 * through tap, one-shot, lock and unlock. adjustMetaAfterKeypress drops released one-shot
 * modifiers and turns held ones into used ones. getMetaState folds the long into an int of on or
 * locked flags. The class keeps no state of its own, so each call's result must be stored and
 * passed to the next call.
 */
package com.sohu.inputmethod.hardkeyboard;

import android.text.NoCopySpan;
import android.view.KeyEvent;

public abstract class MyMetaKeyKeyListener {
	private final static Object CAP = new NoCopySpan.Concrete();
    private final static Object ALT = new NoCopySpan.Concrete();
    private final static Object SYM = new NoCopySpan.Concrete();
    private final static Object SELECTING = new NoCopySpan.Concrete();

    // bit offsets of the locked, used, pressed and released states of a meta key
    private final static int LOCKED = 8;
    private final static int USED = 24;
    private final static int PRESSED = 32;
    private final static int RELEASED = 40;
    
    /**
     * These are the locked flags as they appear in getMetaState's int result; for example, alt is
     * 2 << 8 = 512.
     */
    private final static int META_CAP_LOCKED = KeyEvent.META_SHIFT_ON << LOCKED;
    private final static int META_ALT_LOCKED = KeyEvent.META_ALT_ON << LOCKED;
    private final static int META_SYM_LOCKED = KeyEvent.META_SYM_ON << LOCKED;

    // on, locked, used, pressed and released bits of each meta key
    private final static long META_SHIFT_MASK = 1103823372545L;
    private final static long META_ALT_MASK = 2207646745090L;
    private final static long META_SYM_MASK = 4415293490180L;
    
	/**
	 * Locked takes precedence over on: shift on and locked (1 | 256) yields 256, while shift on
	 * alone yields 1. The used, pressed and released bits are never read here.
	 */
	public final static int getMetaState(final long metaState) {
        int result = 0;
        
        result |= applyMetaBit(metaState, KeyEvent.META_SHIFT_ON,
                KeyEvent.META_SHIFT_ON, META_CAP_LOCKED);
        result |= applyMetaBit(metaState, KeyEvent.META_ALT_ON,
                KeyEvent.META_ALT_ON, META_ALT_LOCKED);
        result |= applyMetaBit(metaState, KeyEvent.META_SYM_ON,
                KeyEvent.META_SYM_ON, META_SYM_LOCKED);
        
        return result;
    }
	
	private final static int applyMetaBit(final long metaState, final int bit, final int onBit, final int lockBit) {
        int result = 0;
        if ((metaState & (((long) bit) << LOCKED)) == 0)
        {
            if ((metaState & ((long) bit)) != 0)
            {
                result |= onBit;
            }
        }
        else
        {
            result |= lockBit;
        }
        return result;
    }
	
	/**
	 * For each key, a held (pressed) key is reset to on plus used, so its later release clears it.
	 * A released one-shot key is cleared entirely. Locked or idle keys pass through unchanged.
	 */
	public static long adjustMetaAfterKeypress(long metaState) {
        metaState = toggleMetaLock(metaState, KeyEvent.META_SHIFT_ON,
                META_SHIFT_MASK);
        metaState = toggleMetaLock(metaState, KeyEvent.META_ALT_ON,
                META_ALT_MASK);
        metaState = toggleMetaLock(metaState, KeyEvent.META_SYM_ON,
                META_SYM_MASK);
        return metaState;
    }
	
	private final static long toggleMetaLock(long metaState,
            final int shiftBit, final long mask) {
        if ((metaState & (((long) shiftBit) << PRESSED)) != 0) {
            metaState = (metaState & ~mask) | shiftBit | (((long) shiftBit) << USED);
        } else if ((metaState & (((long) shiftBit) << RELEASED)) != 0) {
            metaState = (metaState & ~mask);
        }
        return metaState;
    }
	
	/**
	 * Left and right variants share one meta bit, and NUM counts as alt. Any other key code
	 * returns the state unchanged, and event is not read.
	 */
	public static long handleKeyDown(long state, final int keyCode,
            final KeyEvent event) {
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                state = pressMetaKey(state, KeyEvent.META_SHIFT_ON,
                        META_SHIFT_MASK);
                break;
            case KeyEvent.KEYCODE_ALT_LEFT:
            case KeyEvent.KEYCODE_ALT_RIGHT:
            case KeyEvent.KEYCODE_NUM:
                state = pressMetaKey(state, KeyEvent.META_ALT_ON,
                        META_ALT_MASK);
                break;
            case KeyEvent.KEYCODE_SYM:
                state = pressMetaKey(state, KeyEvent.META_SYM_ON,
                        META_SYM_MASK);
                break;
        }
        return state;
    }
	
	/**
	 * Ignores keyCode and event. Returns 0 when alt is locked, otherwise META_ALT_LOCKED (512),
	 * which is an int flag rather than a new long state.
	 */
	public static long handleKeyUp_AltLock(final long state, final int keyCode,
            final KeyEvent event) {
        if ((getMetaState(state) & META_ALT_LOCKED) != 0)
            return 0;
        else return META_ALT_LOCKED;
    }
	
	/**
	 * Shift starting from 0: the first down sets on and pressed (1 | 1 << 32), and the up turns
	 * that into released. A second down clears the mask and sets on and locked. A third down, with
	 * nothing pressed, released or used, clears the lock. A repeated down while pressed, or a down
	 * while used, changes nothing.
	 */
	private final static long pressMetaKey(long state, final int shiftBit,
            final long mask) {
        if ((state & (((long) shiftBit) << PRESSED)) == 0)
        {
            if ((state & (((long) shiftBit) << RELEASED)) != 0)
            {
                state = (state & ~mask) | shiftBit | (((long) shiftBit) << LOCKED);
            }
            else if ((state & (((long) shiftBit) << USED)) == 0)
            {
                if ((state & (((long) shiftBit) << LOCKED)) != 0)
                {
                    state &= ~mask;
                }
                else
                {
                    state = (state | shiftBit | (((long) shiftBit) << PRESSED))
                            & ~(((long) shiftBit) << RELEASED);
                }
            }
        }

        return state;
    }
	
	/**
	 * Uses the same key grouping as handleKeyDown, delegating to releaseMetaKey.
	 */
	public static long handleKeyUp(long state, final int keyCode,
            final KeyEvent event) {
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                state = releaseMetaKey(state, KeyEvent.META_SHIFT_ON,
                        META_SHIFT_MASK);
                break;
            case KeyEvent.KEYCODE_ALT_LEFT:
            case KeyEvent.KEYCODE_ALT_RIGHT:
            case KeyEvent.KEYCODE_NUM:
                state = releaseMetaKey(state, KeyEvent.META_ALT_ON,
                        META_ALT_MASK);
                break;
            case KeyEvent.KEYCODE_SYM:
                state = releaseMetaKey(state, KeyEvent.META_SYM_ON,
                        META_SYM_MASK);
                break;
        }
        return state;
    }
	
	/**
	 * If another key was typed while this one was held (used), the release clears the key.
	 * Otherwise a pressed key becomes on plus released, a one-shot for the next keypress. A locked
	 * key is left as it is.
	 */
	private final static long releaseMetaKey(long state, final int shiftBit,
            final long mask) {
        if ((state & (((long) shiftBit) << USED)) != 0)
        {
            state &= ~mask;
        }
        else if ((state & (((long) shiftBit) << PRESSED)) != 0)
        {
            state = (state | shiftBit | (((long) shiftBit) << RELEASED))
                    & ~(((long) shiftBit) << PRESSED);
        }
        return state;
    }
}
