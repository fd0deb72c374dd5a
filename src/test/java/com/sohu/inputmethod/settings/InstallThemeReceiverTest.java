package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;

import com.evrovan.inputmethod.luo.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallThemeReceiverTest {
    private File pushed;

    @After
    public void cleanUp() {
        ThemeFiles.delete(new File(ThemeFiles.SGA));
        if (pushed != null) {
            pushed.delete();
        }
    }

    // A theme another program pushes from the SD card is copied to the theme folder and handed
    // to the install service.
    @Test
    public void pushedThemeIsCopiedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Environment.initInstance(app);
        new File(ThemeFiles.SGA).mkdirs(); // the app's theme folder, made when it first ran
        pushed = ThemeFiles.writeSsf("/sdcard/Download/", "Red.ssf", "红色");

        Intent push = new Intent("sogou.action.install.theme", Uri.fromFile(pushed));
        push.setPackage(app.getPackageName());
        // the manifest receiver Android hands the pushed theme to
        List<BroadcastReceiver> receivers = Shadows.shadowOf(app).getReceiversForIntent(push);
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(app, push);

        assertTrue(new File(ThemeFiles.SGA + "Red.ssf").isFile());
        assertTrue(new File(ThemeFiles.SGA + "tmp/android_pc_theme.ssf").isFile());
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(InstallThemeService.class.getName(), service.getComponent().getClassName());
        assertEquals("Red", service.getStringExtra("THEME_NAME"));
        assertTrue(service.getBooleanExtra("INSTALL_FROM_EXTERNAL", false));
    }
}
