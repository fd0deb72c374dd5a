package com.sohu.inputmethod.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.inputmethod.platform.PlatformView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import stubserver.LocalServer;

/**
 * A picture picked in the send panel is uploaded to the media server and its link goes into
 * the editor; a failed upload leaves the panel in its failed state.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSendViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    private ImeHarness ime;
    private File picture;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ime = new ImeHarness();
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        picture = new File(context.getCacheDir(), "photo.png");
        Files.write(picture.toPath(), new byte[2048]);
        PlatformView.mediaMap.clear();
        ImageSendView.setUploadingInfo(null);
    }

    /** Opens the picture panel and answers its gallery request with the picture. */
    private InnerMultiMediaActivity pickPicture() {
        InnerMultiMediaActivity activity = Robolectric.buildActivity(InnerMultiMediaActivity.class,
                new Intent().putExtra("transfertype", 2).putExtra("packageName", "com.android.mms"))
                .setup().get();
        ShadowLooper.idleMainLooper();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return activity;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void pickedPictureIsUploadedAndItsLinkCommitted() throws Exception {
        pickPicture();
        waitFor(() -> PlatformView.mediaMap.containsKey(2));
        assertTrue(PlatformView.mediaMap.containsKey(2));

        assertTrue(PlatformView.commitSogouMedia(2, false));
        Context context = RuntimeEnvironment.getApplication();
        String text = ime.text();
        String start = context.getString(R.string.multimedia_literal_image_start) + "[";
        assertTrue(text, text.startsWith(start));
        String link = text.substring(start.length(), text.indexOf(']'));
        // the link has the shape the receiving side finds media links by, picture kind 1
        assertTrue(link, Pattern.matches("http://" + Pattern.quote(context.getString(R.string.sogou_multimedia_mob))
                + "1[0-9a-zA-Z]*S[0-9a-zA-Z]{8}", link));
    }

    @Test
    public void failedUploadShowsTheFailedState() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(NetWorkSettingInfoManager.PREF_SERVER_BASE, "http://127.0.0.1:1/").commit();
        pickPicture();
        waitFor(() -> ImageSendView.takeFailInfo() != null);
        assertNotNull(ImageSendView.takeFailInfo());
        assertEquals(3, ImageSendView.currentView.getState());
        assertTrue(PlatformView.mediaMap.isEmpty());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
