package com.evrovan.inputmethod.luo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.inputmethod.voice.VoiceInput;
import com.sohu.inputmethod.voice.VoiceInputView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;

import stubserver.LocalServer;

/** The voice panel as the mic on the candidate bar opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class VoiceInputViewTest {

    /** Room noise, then a second of a loud tone (speech), then noise again. */
    private static final class Speaker implements ShadowAudioRecord.AudioRecordSource {
        private int position;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++, position++) {
                boolean speech = position >= 8000 && position < 24000;
                data[offset + i] = (short) (speech ? 10000 * Math.sin(position * 0.17) : (position * 7) % 20);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    private static void draw(VoiceInputView panel, String state) throws Exception {
        ShadowLooper.idleMainLooper();
        panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 480, 300);
        ImeHarness.savePng(panel, new File("target/voice-panel-" + state + ".png"));
    }

    /** Waits for the recogniser's results dialog; null when none opened. */
    private static Dialog awaitResults(ImeHarness h) throws InterruptedException {
        Dialog dialog = null;
        for (int i = 0; i < 600 && (dialog == null || !dialog.isShowing()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            dialog = SogouIME.getCandidateDialog(h.ime);
        }
        return dialog;
    }

    // The panel draws while initialising, listening, with results and after an error, with the
    // theme's close label; the first request after the keyboard starts goes to
    // pref_server_base_url (a process that made no NetWorkSettingInfoManager yet).
    @Test
    public void panelDrawsInEachStateAndFirstRequestFollowsTheServerPref() throws Exception {
        Field instance = NetWorkSettingInfoManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(NetWorkSettingInfoManager.PREF_SERVER_BASE, LocalServer.start().getBase()).commit();
        ShadowAudioRecord.setSource(new Speaker());
        ImeHarness h = new ImeHarness();
        instance.set(null, null);

        h.ime.handleCandidateBarAltClick();
        VoiceInputView panel = VoiceInput.getView(SogouIME.getVoiceInput(h.ime));
        draw(panel, "initialising");
        for (int i = 0; i < 200 && VoiceInputView.getState(panel) != VoiceInputView.State.LISTENING; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        draw(panel, "listening");

        Dialog dialog = awaitResults(h);
        assertNotNull("no results dialog", dialog);
        ListView results = SogouIME.getCandidateListView(h.ime);
        assertTrue(((String) results.getAdapter().getItem(0)).startsWith("语音"));
        draw(panel, "results");

        VoiceInput.showError(SogouIME.getVoiceInput(h.ime), 2, false);
        draw(panel, "error");
        assertEquals(h.ime.getString(R.string.voice_network_error), ((TextView) panel.findViewById(R.id.voice_text_left)).getText().toString());
    }
}
