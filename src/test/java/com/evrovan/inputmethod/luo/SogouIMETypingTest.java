package com.evrovan.inputmethod.luo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sohu.inputmethod.engine.IMEInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Typing jobs of issue 15 tried from the keyboard: keys touched, candidates tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SogouIMETypingTest {

    private static void type(ImeHarness h, String keys) {
        for (String k : keys.split(" ")) {
            h.press(k);
        }
    }

    // A1: on the phone keypad a tapped word commits: 你好, then 谢谢; a wrong key first (1) and an
    // empty composition's backspace change nothing.
    @Test
    public void keypadWordTapCommits() {
        ImeHarness h = new ImeHarness();
        h.ime.setImeType(IMEInterface.IME_TYPE_PINYIN, IMEInterface.IME_KEYBOARD_PHONE);
        type(h, "backspace 6 4 4 2 5 backspace 6");
        assertEquals("你好", h.candidates().get(0).toString());
        h.press("pick1");
        assertEquals("你好", h.text());
        assertEquals("", h.composing());
        type(h, "9 4 3 9 4 3");
        h.press("pick" + (h.candidates().indexOf("谢谢") + 1));
        assertEquals("你好谢谢", h.text());
        assertEquals("", h.composing());
    }
}
