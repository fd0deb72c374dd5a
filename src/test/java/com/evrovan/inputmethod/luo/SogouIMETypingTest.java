package com.evrovan.inputmethod.luo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodSession;

import com.sohu.inputmethod.engine.IMEInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Typing jobs tried from the keyboard: keys touched, candidates tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SogouIMETypingTest {

    // On the phone keypad a tapped word commits: 你好, then 谢谢; a wrong key first (1) and an
    // empty composition's backspace change nothing.
    @Test
    public void keypadWordTapCommits() {
        ImeHarness h = new ImeHarness();
        h.ime.setImeType(IMEInterface.IME_TYPE_PINYIN, IMEInterface.IME_KEYBOARD_PHONE);
        h.type("backspace 6 4 4 2 5 backspace 6");
        assertEquals("你好", h.candidates().get(0).toString());
        h.press("pick1");
        assertEquals("你好", h.text());
        assertEquals("", h.composing());
        h.type("9 4 3 9 4 3");
        h.press("pick" + (h.candidates().indexOf("谢谢") + 1));
        assertEquals("你好谢谢", h.text());
        assertEquals("", h.composing());
    }

    // With space-commits-prediction on, space after 你 gives its first prediction, and after
    // the word for wo too; with no prediction left space types a space.
    @Test
    public void spaceCommitsFirstPrediction() {
        ImeHarness h = new ImeHarness();
        PreferenceManager.getDefaultSharedPreferences(h.ime).edit()
                .putBoolean(h.ime.getString(R.string.pref_space_commit_association), true).commit();
        h.ime.onStartInputView(h.ime.getCurrentInputEditorInfo(), false);
        h.type("n i pick1");
        String prediction = h.candidates().get(0).toString();
        h.press("space");
        assertEquals("你" + prediction, h.text());
        h.type("w o");
        String word = h.candidates().get(0).toString();
        h.press("pick1");
        String second = h.candidates().get(0).toString();
        h.press("space");
        assertEquals("你" + prediction + word + second, h.text());
        assertTrue(h.candidates().isEmpty());
        h.press("space");
        assertEquals("你" + prediction + word + second + " ", h.text());
    }

    // Stroke keys give the engine's characters: 3 1 2 1 5 3 4 offers 我 and a tap commits it;
    // 3 2 3 5 2 3 4, with a wrong 1 taken back, gives 你; with nothing composed, backspace closes
    // the predictions and then deletes.
    @Test
    public void strokesOfferCharactersAndTapCommits() {
        ImeHarness h = new ImeHarness();
        h.ime.setImeType(IMEInterface.IME_TYPE_BIHUA, IMEInterface.IME_KEYBOARD_PHONE);
        h.type("3 1 2 1 5 3 4");
        assertTrue(h.candidates().toString(), h.candidates().contains("我"));
        h.press("pick" + (h.candidates().indexOf("我") + 1));
        h.type("3 2 3 5 1 backspace 2 3 4");
        h.press("pick" + (h.candidates().indexOf("你") + 1));
        assertEquals("我你", h.text());
        assertEquals("", h.composing());
        h.type("backspace backspace");
        assertEquals("我", h.text());
    }

    // Letters on a hardware keyboard are strokes in stroke input: o u i u k o j is
    // 3 1 2 1 5 3 4, 我.
    @Test
    public void hardwareLettersAreStrokes() {
        ImeHarness h = new ImeHarness();
        h.ime.setImeType(IMEInterface.IME_TYPE_BIHUA, IMEInterface.IME_KEYBOARD_PHONE);
        Configuration config = h.ime.getResources().getConfiguration();
        config.keyboard = Configuration.KEYBOARD_QWERTY;
        config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
        InputMethodSession session = ((InputMethodService) h.ime).onCreateInputMethodSessionInterface();
        for (int key : new int[] {KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_U, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_U,
                KeyEvent.KEYCODE_K, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_J}) {
            session.dispatchKeyEvent(0, new KeyEvent(KeyEvent.ACTION_DOWN, key), null);
            session.dispatchKeyEvent(0, new KeyEvent(KeyEvent.ACTION_UP, key), null);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(h.candidates().toString(), h.candidates().contains("我"));
    }

    // A long press on a learned word opens the confirm dialog; OK deletes it and it leaves the
    // list. A long press on a word of the system dictionary (你) commits it, as before.
    @Test
    public void longPressOnLearnedWordDeletesIt() {
        ImeHarness h = new ImeHarness();
        h.type("n a n i");
        h.press("pick" + (h.candidates().indexOf("那") + 1));
        h.press("pick" + (h.candidates().indexOf("你") + 1));
        h.type("backspace n a n i");
        assertEquals("那你", h.candidates().get(0).toString());
        h.longPress(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(h.candidates().toString(), h.candidates().contains("那你"));
        assertEquals("那你" + h.composing(), h.text());

        h.type("backspace backspace backspace backspace n i");
        h.longPress(h.candidates().indexOf("你"));
        assertEquals("那你你", h.text());
    }

    // A tap inside the composing pinyin moves the cursor, and backspace deletes there: the
    // last letter stays. A tap at the end puts the cursor back, and backspace takes the last letter;
    // a tap with nothing composed changes nothing.
    @Test
    public void tapInComposingMovesCursorForBackspace() {
        ImeHarness h = new ImeHarness();
        h.type("n i h a o");
        // the pinyin floats over the candidate bar in its popup
        ComposingView view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.composing_view);
        tap(view, ComposingView.getTotalWidth(view) / 2);
        h.press("backspace");
        String letters = h.composing().replace("'", "");
        assertEquals(4, letters.length());
        assertTrue(letters, letters.endsWith("ao"));
        tap(view, ComposingView.getTotalWidth(view) + 50);
        h.press("backspace");
        assertEquals(letters.substring(0, 3), h.composing().replace("'", ""));
        h.type("backspace backspace backspace");
        tap(view, 5);
        assertEquals("", h.composing());
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    // With auto-capital and auto-space on, English "hello" then "world" give "Hello world ";
    // a wrong letter taken back changes nothing. Word suggestions show only with their option.
    @Test
    public void englishOptionsTakeEffect() {
        ImeHarness h = new ImeHarness();
        h.ime.setImeType(IMEInterface.IME_TYPE_ENGLISH, IMEInterface.IME_KEYBOARD_QWERTY);
        h.type("h e");
        assertEquals("[]", h.candidates().toString());
        h.press("space");
        assertEquals("he", h.text());
        h.editText.setText("");
        PreferenceManager.getDefaultSharedPreferences(h.ime).edit()
                .putBoolean(h.ime.getString(R.string.pref_auto_cap), true)
                .putBoolean(h.ime.getString(R.string.pref_auto_space), true)
                .putBoolean(h.ime.getString(R.string.pref_qwerty_autosuggest_en), true).commit();
        h.ime.onStartInputView(h.ime.getCurrentInputEditorInfo(), false);
        h.type("h e l");
        assertTrue(h.candidates().toString(), h.candidates().contains("Hello"));
        h.type("l o space");
        assertEquals("Hello ", h.text());
        h.type("w o r k backspace l d space");
        assertEquals("Hello world ", h.text());
    }
}
