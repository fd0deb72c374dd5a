package com.sohu.inputmethod.voice.encode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpeexIMEInterfaceTest {

    /** Other users of the shared interface close its session; each test starts a fresh one. */
    @Before
    @After
    public void dropSharedInterface() {
        SpeexIMEInterface.getInterface().destroy();
    }

    /** Encodes a tone as EncoderHandler does, decodes the stream with decodeFromRaw. */
    private void roundTrip(boolean narrowBand, int rate) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SpeexIMEInterface speex = SpeexIMEInterface.getInterface(app);
        int frame = narrowBand ? speex.getEncFrameSizeSpeech() : speex.getEncFrameSizeMultimedia();
        assertEquals(rate / 50, frame);
        short[] tone = new short[frame * 25];
        for (int i = 0; i < tone.length; i++) {
            tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate));
        }
        byte[] encoded = new byte[speex.getDestSize(narrowBand, tone.length)];
        assertEquals(encoded.length, speex.encodeToRaw(tone, encoded, narrowBand));
        assertTrue(encoded.length < tone.length * 2 / 4);

        File source = new File(app.getFilesDir(), "voice.spx");
        File dest = new File(app.getFilesDir(), "voice.pcm");
        Files.write(source.toPath(), encoded);
        assertTrue(speex.decodeFromRaw(source.getPath(), dest.getPath(), narrowBand));
        short[] decoded = new short[tone.length];
        ByteBuffer.wrap(Files.readAllBytes(dest.toPath())).order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer().get(decoded);

        // the decoded sound follows the tone, after the codec's delay
        double best = 0;
        for (int lag = 0; lag < 2 * frame; lag++) {
            double dot = 0, a = 0, b = 0;
            for (int i = 2 * frame; i + lag < tone.length; i++) {
                dot += tone[i] * (double) decoded[i + lag];
                a += tone[i] * (double) tone[i];
                b += decoded[i + lag] * (double) decoded[i + lag];
            }
            best = Math.max(best, dot / Math.sqrt(a * b + 1));
        }
        assertTrue("correlation " + best, best > 0.9);
    }

    @Test
    public void narrowBandToneSurvivesEncodingAndDecoding() throws Exception {
        roundTrip(true, 8000);
    }

    @Test
    public void wideBandToneSurvivesEncodingAndDecoding() throws Exception {
        roundTrip(false, 16000);
    }
}
