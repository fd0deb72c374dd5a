package com.evrovan.inputmethod.luo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodSession;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Physical keys reach the engine through keymap.ini and the meta-key state. */
@RunWith(RobolectricTestRunner.class)
public class SogouIMEHardKeyTest {

    private InputMethodSession session;

    /** Down and up through the session, as the framework hands a key event to the input method. */
    private void key(int keyCode) {
        session.dispatchKeyEvent(0, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode), null);
        session.dispatchKeyEvent(0, new KeyEvent(KeyEvent.ACTION_UP, keyCode), null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mappedAndPlainKeysGoToTheEngineWithTheAltState() throws Exception {
        ImeHarness h = new ImeHarness();
        // J types n; K types i, but only with alt.
        File keymap = new File(Environment.keymapDir, "test.ini");
        keymap.getParentFile().mkdirs();
        Files.write(keymap.toPath(), ("[Info]\nNAME=test\n[J]\nCODE=" + KeyEvent.KEYCODE_J + "\nTARGET=110\n"
                + "[K]\nCODE=" + KeyEvent.KEYCODE_K + "\nTARGET=105\nALT_PRESSED=1\n").getBytes(StandardCharsets.UTF_8));
        PreferenceManager.getDefaultSharedPreferences(h.ime).edit()
                .putString(h.ime.getString(R.string.pref_keymap_file), keymap.getPath()).commit();
        session = ((InputMethodService) h.ime).onCreateInputMethodSessionInterface();

        key(KeyEvent.KEYCODE_J);
        assertEquals("n", h.composing());
        key(KeyEvent.KEYCODE_ALT_LEFT);     // pressed once: alt holds for the next key
        key(KeyEvent.KEYCODE_K);
        assertEquals("ni", h.composing());
        assertTrue(h.candidates().toString(), h.candidates().toString().contains("你"));
        key(KeyEvent.KEYCODE_K);            // alt was used up: the key's own letter
        assertTrue(h.composing(), h.composing().replace("'", "").equals("nik"));
        key(KeyEvent.KEYCODE_DEL);          // delete edits the composition
        assertEquals("ni", h.composing());
    }
}
