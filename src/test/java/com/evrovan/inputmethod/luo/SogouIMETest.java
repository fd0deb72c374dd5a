package com.evrovan.inputmethod.luo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.ui.EditViewContainer;
import com.sohu.inputmethod.ui.SettingsEntranceContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.DeleteWordClickListener;
import unnamed.ScreenOffReceiver;

/**
 * The input-method jobs through SogouIME bound to an EditText, with keys pressed on its keyboard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone screen of 480 x 800 px (mdpi), the width the harness lays the input view out at.
@Config(qualifiers = "w480dp-h800dp")
public class SogouIMETest {

    // Pinyin letters compose, and a picked candidate lands in the editor.
    @Test
    public void pinyinThenPickCommitsChinese() {
        ImeHarness h = new ImeHarness();
        h.type("n i h a o");
        assertFalse(h.composing().isEmpty());
        String first = h.candidates().get(0).toString();
        h.press("pick1");
        assertEquals(first, h.text());
        assertEquals("", h.composing());
    }

    // The more button opens the expanded candidate grid in the keyboard's place; its page-down
    // button shows the next page, and the grid's close button brings the keyboard back.
    @Test
    public void moreButtonExpandsCandidateGrid() {
        ImeHarness h = new ImeHarness();
        h.type("s");
        h.inputView.findViewById(R.id.candidate_more).performClick();
        CandidateGridViewContainer grid = SogouIME.getCandidateGridContainer(h.ime);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, SogouIME.getKeyboardContainer(h.ime).getVisibility());
        h.layout(480);
        // drawn once, the grid knows it has a next page
        Canvas screen = new Canvas(Bitmap.createBitmap(480, h.inputView.getHeight(), Bitmap.Config.ARGB_8888));
        h.inputView.draw(screen);
        View pageDown = grid.findViewById(R.id.button_pagedown);
        long now = SystemClock.uptimeMillis();
        pageDown.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pageDown.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // the page scrolls in frame by frame, as the grid is drawn
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            h.inputView.draw(screen);
        }
        assertTrue(grid.findViewById(R.id.candidateGridView_parent).getScrollY() > 0);
        grid.findViewById(R.id.button_close).performClick();
        assertEquals(View.VISIBLE, SogouIME.getKeyboardContainer(h.ime).getVisibility());
        assertEquals("s", h.composing());
    }

    // After a commit the engine's next-word predictions are offered.
    @Test
    public void commitOffersPrediction() {
        ImeHarness h = new ImeHarness();
        h.type("n i pick1");
        assertEquals("", h.composing());
        assertFalse(h.candidates().isEmpty());
    }

    // Backspace while composing edits the pinyin, not the editor.
    @Test
    public void backspaceEditsComposing() {
        ImeHarness h = new ImeHarness();
        h.editText.setText("x");
        h.editText.setSelection(1);
        h.type("n i h");
        String composed = h.composing();
        h.press("backspace");
        assertTrue(h.composing().length() < composed.length());
        // The composing text stands inline after the editor's own text.
        assertEquals("x" + h.composing(), h.text());
    }

    // English input commits the typed word with space.
    @Test
    public void englishWordCommitsOnSpace() {
        ImeHarness h = new ImeHarness();
        h.ime.setImeType(IMEInterface.IME_TYPE_ENGLISH, IMEInterface.IME_KEYBOARD_QWERTY);
        h.type("h i space");
        assertTrue(h.text().toLowerCase().startsWith("hi"));
    }

    // A stroke key on the phone keypad gives character candidates.
    @Test
    public void strokeKeyGivesCandidates() {
        ImeHarness h = new ImeHarness();
        h.ime.setImeType(IMEInterface.IME_TYPE_BIHUA, IMEInterface.IME_KEYBOARD_PHONE);
        h.press("1");
        assertFalse(h.candidates().isEmpty());
    }

    // Number fields get the digit keyboard, and digits go straight to the editor.
    @Test
    public void digitsCommitDirectly() {
        ImeHarness h = new ImeHarness();
        h.ime.setImeType(IMEInterface.IME_TYPE_DIGIT, IMEInterface.IME_KEYBOARD_PHONE);
        h.type("4 2");
        assertEquals("42", h.text());
        assertEquals("", h.composing());
    }

    // Switching the input type changes the engine mode and is remembered as the Chinese type.
    @Test
    public void switchKeyboardChangesMode() {
        ImeHarness h = new ImeHarness();
        h.ime.setImeType(IMEInterface.IME_TYPE_BIHUA, IMEInterface.IME_KEYBOARD_PHONE);
        assertEquals(IMEInterface.IME_TYPE_BIHUA, h.ime.getInputType());
        assertTrue(IMEInterface.isPhoneKeyboard(h.ime.getKeyboardType()));
        assertEquals(IMEInterface.IME_TYPE_BIHUA, SogouIME.getSessionState(h.ime).savedImeType);
    }

    // Function key 2 opens the edit panel; a second press closes it.
    @Test
    public void functionKeyTwoTogglesEditPanel() {
        ImeHarness h = new ImeHarness();
        h.ime.performFunctionKey(2);
        assertTrue(h.ime.getOpenPanel() instanceof EditViewContainer);
        h.ime.performFunctionKey(2);
        assertNull(h.ime.getOpenPanel());
    }

    // Function key 8 opens the quick settings panel.
    @Test
    public void functionKeyEightOpensQuickSettings() {
        ImeHarness h = new ImeHarness();
        h.ime.performFunctionKey(8);
        assertTrue(h.ime.getOpenPanel() instanceof SettingsEntranceContainer);
    }

    // A word learned from two picks comes first next time; confirming the delete dialog
    // removes it from the candidates.
    @Test
    public void deleteLearnedWord() {
        ImeHarness h = new ImeHarness();
        h.type("n a n i");
        h.press("pick" + (h.candidates().indexOf("那") + 1));
        h.press("pick" + (h.candidates().indexOf("你") + 1));
        assertEquals("那你", h.text());
        h.type("n a n i");
        assertEquals("那你", h.candidates().get(0).toString());
        new DeleteWordClickListener(h.ime, 0).onClick(null, 0);
        assertFalse(h.candidates().contains("那你"));
    }

    // The theme shortcut opens the theme tab of the tab activity.
    @Test
    public void themeShortcutOpensThemeTab() {
        ImeHarness h = new ImeHarness();
        h.ime.launchSettings(0);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SogouIMETabActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("select_tab", -1));
    }

    // The keyboard of the current type is loaded from the theme and shown.
    @Test
    public void keyboardLoadedFromTheme() {
        ImeHarness h = new ImeHarness();
        assertNotNull(h.ime.getKeyboardView().getKeyboard());
        assertTrue(h.inputView.getMeasuredHeight() > 0);
    }

    // The run-time receivers are registered while the service lives, and released after.
    @Test
    public void receiversRegisteredAndReleased() {
        ImeHarness h = new ImeHarness();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        assertTrue(hasReceiver(app.getRegisteredReceivers(), ScreenOffReceiver.class));
        h.ime.onDestroy();
        assertFalse(hasReceiver(app.getRegisteredReceivers(), ScreenOffReceiver.class));
    }

    private static boolean hasReceiver(List<ShadowApplication.Wrapper> wrappers, Class<? extends BroadcastReceiver> type) {
        for (ShadowApplication.Wrapper w : wrappers) {
            if (type.isInstance(w.getBroadcastReceiver())) {
                return true;
            }
        }
        return false;
    }

    // The symbol key opens the symbols panel; a tab chooses a category, a tapped bracket
    // commits with its closing half (pref_symbol_pair) and the cursor between, and the symbol then
    // heads the common-use tab.
    @Test
    public void symbolPanelCommitsPairedBracketAndRemembersIt() {
        ImeHarness h = new ImeHarness();
        h.press("symbol");
        CandidateGridViewContainer grid = SogouIME.getCandidateGridContainer(h.ime);
        assertEquals(View.VISIBLE, grid.getVisibility());
        VerticalCandidateView tabs = (VerticalCandidateView) grid.findViewById(R.id.candidateTabView);
        VerticalCandidateView cells = (VerticalCandidateView) grid.findViewById(R.id.candidateGridView);
        tabs.viewListener.onCandidateCommit(1, "中文", 0, 0);
        int bracket = SogouIME.getDefaultCandidates(h.ime).candidates.indexOf("（");
        cells.viewListener.onCandidateCommit(bracket, "（", 0, 0);
        assertEquals("（）", h.text());
        assertEquals(1, h.editText.getSelectionStart());
        assertEquals(View.VISIBLE, SogouIME.getKeyboardContainer(h.ime).getVisibility());

        h.press("symbol");
        tabs.viewListener.onCandidateCommit(0, "常用", 0, 0);
        assertEquals("（", SogouIME.getDefaultCandidates(h.ime).getCandidate(0).toString());
    }

    // A key vibrates as strongly as the vibration bar of the settings was set (level x 10 ms,
    // as the bar's own preview).
    @Test
    public void keyVibratesWithTheSetStrength() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(RuntimeEnvironment.getApplication().getString(R.string.pref_vibrate_value), 4).commit();
        ImeHarness h = new ImeHarness();
        h.press("n");
        assertEquals(40, Shadows.shadowOf((Vibrator) h.ime.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    // Rule: what the engine learned since the user dictionary was last saved is kept in a file, and
    // the input method started after a run that ended without saving learns it again.
    @Test
    public void unsavedLearnedWordsAreLearnedAgainAtTheNextStart() throws Exception {
        TmpUserDict.releaseInstance(); // a process-wide singleton, kept from an earlier test's app
        ImeHarness h = new ImeHarness();
        h.type("z a o s h a n g pick1");
        File kept = new File(h.ime.getFilesDir(), "usrdict2");
        File userDict = new File(Environment.builtinDictDir, "sgim_usr.bin");
        assertTrue(kept.length() > 0);
        assertFalse(userDict.exists() && new String(Files.readAllBytes(userDict.toPath()), "UTF-8").contains("早上"));

        ImeHarness.awaitCollector(Robolectric.buildService(SogouIME.class).create().get());
        assertTrue(new String(Files.readAllBytes(userDict.toPath()), "UTF-8").contains("早上"));
        assertEquals(0, kept.length());
    }

    // Rule: with nothing composed, space types a space and backspace deletes in the editor.
    @Test
    public void spaceAndBackspaceWithoutComposing() {
        ImeHarness h = new ImeHarness();
        h.press("space");
        assertEquals(" ", h.text());
        h.press("backspace");
        assertEquals("", h.text());
    }

    // Rule: enter while composing commits the typed letters without separators.
    @Test
    public void enterCommitsRawLetters() {
        ImeHarness h = new ImeHarness();
        h.type("n i h a o enter");
        assertEquals("nihao", h.text());
    }
}
