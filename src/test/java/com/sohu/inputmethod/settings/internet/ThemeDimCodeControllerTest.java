package com.sohu.inputmethod.settings.internet;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.google.zxing.BarcodeFormat;
import com.sohu.inputmethod.dimensionalbarcode.CaptureActivityTest;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultActivity;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.inputmethod.internet.NotifyProgressService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeDimCodeControllerTest {

    @After
    public void cleanUp() {
        new File("/sdcard/sogou/sga/sample.ssf").delete();
    }

    // A theme from a QR code downloaded in the background ends with the status bar tip that
    // the theme is ready (action 19), its description shown where the progress was.
    @Test
    public void backgroundThemeDownloadShowsTheTip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new ImeHarness(); // the keyboard whose QR button opens the scan screen
        String base = LocalServer.start().getBase();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(NetWorkSettingInfoManager.PREF_SERVER_BASE, base).commit();
        ActivityController<ResultActivity> page = Robolectric.buildActivity(ResultActivity.class,
                CaptureActivityTest.scan("Type:ssf \r\nName:Blue\r\nAuthor:Luo\r\nID:42", BarcodeFormat.QR_CODE)).setup();

        // the page's download, as its button starts it, then the user leaves the page
        ThemeDimCodeController controller = new ThemeDimCodeController(app, base + "files/themes/sample.ssf");
        controller.setProgressListener(page.get());
        controller.loadTheme();
        page.userLeaving();

        Intent tip = null;
        for (long end = System.currentTimeMillis() + 15000; tip == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Intent started = Shadows.shadowOf(app).getNextStartedService();
            if (started == null) {
                Thread.sleep(50);
            } else if (started.getIntExtra("action", 0) == 19) {
                tip = started;
            }
        }
        Robolectric.buildService(NotifyProgressService.class, tip).create().startCommand(0, 1);

        Notification shown = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(8);
        View view = shown.contentView.apply(app, null);
        TextView description = (TextView) view.findViewById(R.id.description);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals(app.getString(R.string.msg_theme_user_tip), description.getText().toString());
        assertEquals(app.getString(R.string.msg_theme_start_success),
                ((TextView) view.findViewById(R.id.title)).getText().toString());
    }
}
