package com.evrovan.inputmethod.luo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import stubserver.LocalServer;

/** Cloud input while composing pinyin. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class SogouIMECloudTest {

    private static void cloud(String state) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.pref_cloudinput_state_set), state).commit();
    }

    // With cloud input on, the pinyin being composed goes to the cloud and its word shows above the
    // candidate bar; a tap on it commits it. With cloud input off nothing is sent.
    @Test
    public void cloudWordShowsWhileComposingAndATapCommitsIt() throws Exception {
        LocalServer server = LocalServer.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(NetWorkSettingInfoManager.PREF_SERVER_BASE, server.getBase()).commit();
        cloud("1");
        ImeHarness h = new ImeHarness();
        h.type("n i h a o w o m e n");
        CandidateCloudView view = SogouIME.getCandidateContainer(h.ime).getCloudView();
        for (int i = 0; i < 800 && !view.isShown(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no cloud word", view.isShown());
        View popup = view.getRootView();
        popup.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popup.layout(0, 0, popup.getMeasuredWidth(), popup.getMeasuredHeight());
        ImeHarness.savePng(popup, new File("target/cloud-word.png"));

        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("你好我们", h.text());
        assertEquals("", h.composing());
        assertFalse(view.isShown());

        // cloud input off: typing sends nothing
        cloud("0");
        h.ime.onStartInputView(new android.view.inputmethod.EditorInfo(), true);
        int sent = server.stored("cloud").size();
        h.type("n i h a o");
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(sent, server.stored("cloud").size());
        assertFalse(view.isShown());
    }
}
