package com.evrovan.inputmethod.luo;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.ui.KeyPool$SuggestLevel;
import com.sohu.inputmethod.ui.KeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import unnamed.KeyState;

/**
 * Input options of the settings screen tried on the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SogouIMEInputOptionsTest {

    /** Drags a finger from the centre of the key with code from to the centre of the key with code to. */
    private static void swipe(ImeHarness h, int from, int to) {
        KeyboardView view = h.ime.getKeyboardView();
        float[] a = centre(view, from);
        float[] b = centre(view, to);
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        for (int i = 1; i <= 4; i++) {
            view.onTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, a[0] + (b[0] - a[0]) * i / 4, a[1], 0));
        }
        view.onTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, b[0], a[1], 0));
        ShadowLooper.idleMainLooper();
    }

    private static float[] centre(KeyboardView view, int code) {
        for (Object o : view.getKeyboard().getKeys()) {
            KeyState key = (KeyState) o;
            if (key.textColor == code) {
                return new float[] {key.x + key.width / 2f, key.y + key.height / 2f};
            }
        }
        throw new AssertionError("no key " + code);
    }

    // move_cursor_onkb: on the keypad a swipe left, then right, moves the cursor in "你好谢谢" and
    // types nothing; with the option off the same swipe moves nothing and types the key pressed.
    @Test
    public void swipeMovesCursorWithItsOption() {
        ImeHarness h = new ImeHarness();
        // The editor's window has the focus and is laid out, so that the cursor keys reach it.
        ReflectionHelpers.callInstanceMethod(h.editText.getViewRootImpl(), "windowFocusChanged", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        h.editText.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        h.editText.layout(0, 0, 480, h.editText.getMeasuredHeight());
        h.ime.getCurrentInputConnection().commitText("你好谢谢", 1);
        h.ime.setImeType(IMEInterface.IME_TYPE_PINYIN, IMEInterface.IME_KEYBOARD_PHONE);
        swipe(h, '6', '4');
        int left = h.editText.getSelectionStart();
        assertEquals(true, left < 4);
        assertEquals("", h.composing());
        swipe(h, '5', '6');
        assertEquals(true, h.editText.getSelectionStart() > left);
        assertEquals("你好谢谢", h.text());
        assertEquals("", h.composing());
        int at = h.editText.getSelectionStart();
        PreferenceManager.getDefaultSharedPreferences(h.ime).edit()
                .putBoolean(h.ime.getString(R.string.pref_move_cursor_onkb), false).commit();
        h.ime.onStartInputView(h.ime.getCurrentInputEditorInfo(), false);
        swipe(h, '6', '4');
        assertEquals(false, h.editText.getSelectionStart() < at);
        assertEquals(false, h.composing().isEmpty());
    }

    /** The letters of the keys that carry a suggestion level, in order; "-" while no key is dimmed. */
    private static String suggested(ImeHarness h) {
        if (h.ime.getKeyboardView().getKeyboard().enabled) {
            return "-";
        }
        StringBuilder letters = new StringBuilder();
        for (char c = 'a'; c <= 'z'; c++) {
            for (Object o : h.ime.getKeyboardView().getKeyboard().getKeys()) {
                if (((KeyState) o).textColor == c && ((KeyState) o).suggestLevel != KeyPool$SuggestLevel.NONE) {
                    letters.append(c);
                }
            }
        }
        return letters.toString();
    }

    /** The colour of the keyboard view's pixel just inside the top left corner of the key with code. */
    private static int keyColour(ImeHarness h, int code) {
        KeyboardView view = h.ime.getKeyboardView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        KeyState key = null;
        for (Object o : view.getKeyboard().getKeys()) {
            if (((KeyState) o).textColor == code) {
                key = (KeyState) o;
            }
        }
        return bitmap.getPixel(view.getPaddingLeft() + (int) key.x + 3, view.getPaddingTop() + (int) key.y + 3);
    }

    // qwerty_autosuggest_py and _en: on the full keyboard the keys that can follow the pinyin or
    // English word typed keep their look and the others are dimmed; with the option off, or
    // nothing typed, no key is dimmed.
    @Test
    public void fullKeyboardKeyHintsFollowTheirOptions() {
        ImeHarness h = new ImeHarness();
        h.layout(480);
        h.ime.setImeType(IMEInterface.IME_TYPE_PINYIN, IMEInterface.IME_KEYBOARD_QWERTY);
        h.type("z h");
        assertEquals("-", suggested(h));
        h.type("backspace backspace");
        PreferenceManager.getDefaultSharedPreferences(h.ime).edit()
                .putBoolean(h.ime.getString(R.string.pref_qwerty_autosuggest_py), true)
                .putBoolean(h.ime.getString(R.string.pref_qwerty_autosuggest_en), true).commit();
        h.ime.onStartInputView(h.ime.getCurrentInputEditorInfo(), false);
        h.type("z h");
        assertEquals("aeiou", suggested(h));
        assertEquals(0xff242424, keyColour(h, 'b'));
        assertEquals(0xff4a4a4a, keyColour(h, 'a'));
        h.press("a");
        // after the whole syllable zha: its endings and the starts of the next syllable
        assertEquals("abcdefghijklmnopqrstwxyz", suggested(h));
        h.type("backspace v");
        assertEquals("", suggested(h));
        h.type("backspace backspace backspace");
        assertEquals("", h.composing());
        assertEquals("-", suggested(h));
        h.ime.setImeType(IMEInterface.IME_TYPE_ENGLISH, IMEInterface.IME_KEYBOARD_QWERTY);
        h.type("h e l");
        assertEquals("lp", suggested(h));
    }
}
