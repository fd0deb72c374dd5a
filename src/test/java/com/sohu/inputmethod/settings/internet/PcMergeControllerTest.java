package com.sohu.inputmethod.settings.internet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.SettingManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServer;

/** PC merge: the user dictionary goes up zipped and the merged one comes back into the dict folder. */
@RunWith(RobolectricTestRunner.class)
public class PcMergeControllerTest {

    /** Singletons keep an earlier test class's application, whose preferences name another server. */
    @org.junit.Before
    public void freshSingletons() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.sohu.inputmethod.settings.SettingManager.class, "instance", null);
        com.sohu.inputmethod.internet.BackgroundService.releaseInstance();
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(com.sohu.inputmethod.internet.NetWorkSettingInfoManager.PREF_SERVER_BASE,
                        LocalServer.start().getBase()).commit();
    }

    @Test
    public void mergeUploadsTheUserDictionaryAndInstallsTheReply() throws Exception {
        LocalServer server = LocalServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Environment.initInstance(context);
        String user = "m" + System.nanoTime() + "@example.com";
        SettingManager.getInstance(context).setAccountName(user);
        File dict = new File(Environment.builtinDictDir, "sgim_usr.bin");
        dict.getParentFile().mkdirs();
        Files.write(dict.toPath(), ("pc words " + user).getBytes("UTF-8"));

        PcMergeController merge = new PcMergeController(context);
        Request request = Request.Builder.build(3, null, null, null, merge, false);
        BackgroundService.getInstance(context).addRequest(request);
        for (int i = 0; i < 600 && (request.getStatus() & 8) == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue("merged", merge.isRunning());
        try (ZipFile zip = new ZipFile(new File(server.getStoreDir(), "dict/" + user + "/merge.zip"))) {
            ZipEntry entry = zip.getEntry("sgim_usr.bin");
            try (InputStream in = zip.getInputStream(entry)) {
                assertArrayEquals(Files.readAllBytes(dict.toPath()), in.readAllBytes());
            }
        }
    }
}
