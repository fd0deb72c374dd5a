package com.sohu.inputmethod.dimensionalbarcode.dowloadapk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.util.FileOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.LocalServer;
import unnamed.ApkDownloadInfo;

/**
 * The APK link of a URL result: the download manager fetches the file from the server
 * stand-in through its controller and thread, keeps the record in qr_apk_download.db while it
 * runs, and hands the finished file to the package installer.
 */
@RunWith(RobolectricTestRunner.class)
public class QrAPKDownloadControllerTest {

    @Test
    public void apkIsDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.start();
        // ResultActivity makes the download directory when it opens.
        FileOperator.createDirectory(Environment.qrcodeDownloadDir, true, false);
        ApkDownloadInfo info = new ApkDownloadInfo();
        info.downloadUrl = server.getBase() + "files/apk/sample.apk";
        info.packageName = "com.example.sample";
        info.versionCode = 1;
        final List<String> calls = new CopyOnWriteArrayList<String>();
        QrAPKDownloadController.QrApkFileDownloadListener listener = new QrAPKDownloadController.QrApkFileDownloadListener() {
            public void onPrepare(String url) { calls.add("prepare"); }
            public void onStart(String url, int currentBytes, int totalBytes) { calls.add("start"); }
            public void onProgress(String url, int currentBytes, int totalBytes) { calls.add(currentBytes + "/" + totalBytes); }
            public void onPause(String url, int currentBytes, int totalBytes) { calls.add("pause"); }
            public void onCancel(String url) { calls.add("cancel"); }
            public void onCancelAll() { }
            public void onFinish(String url) { calls.add("finish"); }
        };

        // The manager keeps the first context it is given; an earlier test's is gone.
        ReflectionHelpers.setStaticField(QrAPKDownloadManager.class, "instance", null);
        QrAPKDownloadManager manager = QrAPKDownloadManager.getInstance(app);
        manager.downloadApkFile(listener, info);
        // The installer is started before the thread closes the file, so both are awaited.
        byte[] sent = Files.readAllBytes(new File("stubs/server/data/files/apk/sample.apk").toPath());
        File apk = new File(QrAPKDownloadManager.getApkFileLocalPath("com.example.sample", 1, info.downloadUrl));
        Intent install = null;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            install = install != null ? install : shadowOf(app).getNextStartedActivity();
            if (install != null && Arrays.equals(sent, Files.readAllBytes(apk.toPath()))) {
                break;
            }
        }

        assertFalse(calls.contains("finish"));
        assertEquals(sent.length + "/" + sent.length, calls.get(calls.size() - 1));
        assertArrayEquals(sent, Files.readAllBytes(apk.toPath()));
        assertFalse(manager.isDownloading(info.downloadUrl));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().endsWith(apk.getName()));
    }
}
