package com.sohu.inputmethod.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.multimedia.InnerMultiMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The keyboard's multimedia and plug-in entries go through the transfer screen: a
 * picture opens the send panel (not without a storage card), a plug-in's entry activity is
 * started and its result lands in the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformTransferActivityTest {

    private static Activity start(int transferType, String packageName) {
        return Robolectric.buildActivity(PlatformTransferActivity.class,
                new Intent().putExtra("transferType", transferType).putExtra("packageName", packageName))
                .setup().get();
    }

    @Test
    public void pictureEntryOpensTheSendPanel() {
        new ImeHarness();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity activity = start(2, null);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(InnerMultiMediaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("transfertype", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutStorageCardNoPanelOpens() {
        new ImeHarness();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
        Activity activity = start(1, null);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.multimedia_no_sdcard_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pluginResultIsCommitted() {
        ImeHarness ime = new ImeHarness();
        Activity activity = start(7, "com.example.joke");
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent entry = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.example.joke.sogouapi.SogouEntryActivity", entry.getComponent().getClassName());
        shadow.receiveResult(entry, Activity.RESULT_OK, new Intent()
                .putExtra("APP_RESULT_CONTENT", "一个笑话").putExtra("APP_RESULT_PACKAGE_NAME", "com.example.joke"));
        ShadowLooper.idleMainLooper();
        assertEquals("一个笑话", ime.text());
        assertTrue(activity.isFinishing());
    }
}
