package com.sohu.inputmethod.settings.internet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.SettingManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServer;
import unnamed.LoginTask;

/** Sign in, back the user dictionary up to the server, lose it, restore it. */
@RunWith(RobolectricTestRunner.class)
public class DictBackupControllerTest {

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

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    private static void runQueued(Context context, Request request) throws InterruptedException {
        BackgroundService.getInstance(context).addRequest(request);
        for (int i = 0; i < 400 && (request.getStatus() & 8) == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue("request ran", (request.getStatus() & 8) != 0);
    }

    @Test
    public void backupThenRestoreBringsTheUserDictionaryBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Environment.initInstance(context);
        String user = "b" + System.nanoTime() + "@test.example";
        LoginTask register = new LoginTask(context, user, "pw", "");
        runQueued(context, Request.Builder.build(102, null, null, null, register, false));
        SettingManager settings = SettingManager.getInstance(context);
        settings.setAccountName(user);
        settings.setAccountPassword("pw");

        File dict = new File(Environment.builtinDictDir, "sgim_usr.bin");
        dict.getParentFile().mkdirs();
        Files.write(dict.toPath(), ("user words " + user).getBytes("UTF-8"));

        DictBackupController backup = new DictBackupController(context);
        runQueued(context, Request.Builder.build(1, null, null, null, backup, false));
        assertTrue("backed up", backup.isRunning());
        byte[] words = Files.readAllBytes(dict.toPath());

        Files.write(dict.toPath(), new byte[] {0});
        DicDownloadController restore = new DicDownloadController(context);
        runQueued(context, Request.Builder.build(2, null, null, null, restore, false));
        assertTrue("restored", restore.isRunning());
        assertArrayEquals(words, Files.readAllBytes(dict.toPath()));
    }
}
