package com.sohu.inputmethod.multimedia;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.PlatformView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.regex.Pattern;

import stubserver.LocalServer;

/**
 * A voice clip recorded from the microphone is Speex-encoded, uploaded, and its link
 * goes into the editor as an audio link.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioSendViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void recordedClipIsUploadedAndItsLinkCommitted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImeHarness ime = new ImeHarness();
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Environment.audioDir = new File(context.getCacheDir(), "audio").getPath() + "/";
        new File(Environment.audioDir).mkdirs();
        // the microphone hears a tone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes; i++) {
                    audioData[offsetInBytes + i] = (byte) (i * 7);
                }
                // as fast as a microphone gives 16 kHz 16-bit samples
                try {
                    Thread.sleep(Math.max(1, sizeInBytes * 1000L / 32000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        PlatformView.mediaMap.clear();
        AudioSendView.setUploadingInfo(null);

        Robolectric.buildActivity(InnerMultiMediaActivity.class,
                new Intent().putExtra("transfertype", 1).putExtra("packageName", "com.android.mms")).setup();
        // the record button is held (its animation then starts the recording) and let go
        AudioSendView.instance.startRecording();
        Thread.sleep(300);
        AudioSendView.instance.showNewTry();

        long end = System.currentTimeMillis() + 15000;
        while (!PlatformView.mediaMap.containsKey(1) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(PlatformView.commitSogouMedia(1, false));
        String text = ime.text();
        String start = context.getString(R.string.multimedia_literal_audio_start) + "[";
        assertTrue(text, text.startsWith(start));
        String link = text.substring(start.length(), text.indexOf(']'));
        // audio is kind 2
        assertTrue(link, Pattern.matches("http://" + Pattern.quote(context.getString(R.string.sogou_multimedia_mob))
                + "2[0-9a-zA-Z]*S[0-9a-zA-Z]{8}", link));
    }
}
