package com.evrovan.inputmethod.luo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import stubserver.LocalServer;

/** Voice input from the mic key to the committed sentence. */
@RunWith(RobolectricTestRunner.class)
public class SogouIMEVoiceTest {

    /**
     * The microphone: half a second of room noise, a second of a loud tone (speech), then room
     * noise again, so that the recogniser hears speech begin and end.
     */
    private static final class Speaker implements ShadowAudioRecord.AudioRecordSource {
        private int position;
        private int seed = 7;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++, position++) {
                seed = seed * 1103515245 + 12345;
                int noise = (seed >> 16) % 20;
                boolean speech = position >= 8000 && position < 24000;
                data[offset + i] = (short) (speech ? 10000 * Math.sin(position * 0.17) + noise : noise);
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

    @Test
    public void spokenSentenceIsRecognisedAndTheTappedResultCommitted() throws Exception {
        LocalServer.start();
        ShadowAudioRecord.setSource(new Speaker());
        ImeHarness h = new ImeHarness();

        // The mic on the idle candidate bar (function key 3).
        h.ime.handleCandidateBarAltClick();
        assertNotNull(SogouIME.getVoiceInput(h.ime));

        // Encoded chunks go to the server; its results open the results dialog.
        Dialog dialog = null;
        for (int i = 0; i < 600 && (dialog == null || !dialog.isShowing()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            dialog = SogouIME.getCandidateDialog(h.ime);
        }
        assertNotNull("no results dialog", dialog);
        ListView results = SogouIME.getCandidateListView(h.ime);
        String sentence = (String) results.getAdapter().getItem(0);
        // The stand-in recogniser answers with the length of the last encoded chunk it received.
        assertTrue(sentence, sentence.matches("语音[1-9][0-9]*"));

        results.getAdapter().getView(0, null, results).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(sentence, h.text());
        assertFalse(dialog.isShowing());
    }
}
