package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImeHarness;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.apprecommend.AppInfoDownloadController;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import stubserver.LocalServer;

/**
 * The recommended-apps tab shows the list the background fetch (request 16) stored.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendViewTest {

    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Wi-Fi, mounted storage and fresh folders; the statistics the tab counts in read the installed
     * input methods.
     */
    private static void prepare(Context context) {
        ImeHarness.registerIme();
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Environment.releaseInstance();
        Environment.initInstance(context);
        Environment.recommendApkCacheDir = new File(context.getCacheDir(), "apkcache").getPath() + "/";
    }

    /** The tab, with the list the background fetch (request 16) stored. */
    private static AppRecommendView showList(Activity activity) throws Exception {
        Context context = activity.getApplicationContext();
        prepare(context);
        Request request = Request.Builder.build(16, null, null, null, new AppInfoDownloadController(context), false);
        request.setReady(true);
        BackgroundService.getInstance(context).addRequest(request);
        File stored = new File(Environment.recommendDir + Environment.appRecommendXml);
        waitFor(stored::exists);

        AppRecommendView view = new AppRecommendView(activity);
        assertNotNull(view.getView());
        waitFor(() -> view.appList != null && view.dataReady);
        return view;
    }

    @Test
    public void storedRecommendationsAreListed() throws Exception {
        AppRecommendView view = showList(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(1, view.appList.size());
        assertEquals("com.example.sample", view.appList.get(0).packageName);
    }

    // The first open of the tab shows the list it fetched, and the APK downloaded from it is
    // offered for install with no toast of its address.
    @Test
    public void firstOpenShowsTheFetchedListAndADownloadEndsQuietly() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString(
                com.sohu.inputmethod.internet.NetWorkSettingInfoManager.PREF_SERVER_BASE, server.getBase()).commit();
        prepare(context);
        new File(Environment.recommendDir + Environment.appRecommendXml).delete();

        android.content.Intent intent = new android.content.Intent(context,
                com.evrovan.inputmethod.luo.SogouIMETabActivity.class).putExtra("select_tab", 3);
        org.robolectric.android.controller.ActivityController<com.evrovan.inputmethod.luo.SogouIMETabActivity> controller =
                Robolectric.buildActivity(com.evrovan.inputmethod.luo.SogouIMETabActivity.class, intent).setup();
        com.evrovan.inputmethod.luo.SogouIMETabActivity activity = controller.get();
        AppRecommendView view = org.robolectric.util.ReflectionHelpers.getField(activity, "appRecommendManager");
        waitFor(() -> view.downloadListLayout.getParent() != null);
        assertEquals(view.mainContainer, view.downloadListLayout.getParent());
        assertEquals("com.example.sample", view.appList.get(0).packageName);

        // tap the app, confirm the download
        view.downloadList.performItemClick(null, 0, 0);
        view.downloadDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        com.sohu.inputmethod.settings.apprecommend.RecommendAppInfo app = view.appList.get(0);
        waitFor(() -> app.appStatus == 4);
        assertEquals(4, app.appStatus);
        org.junit.Assert.assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
        BackgroundService.releaseInstance();
    }

    /** A download the user cancels leaves neither its file nor its record. */
    @Test
    public void cancelledDownloadLeavesNothing() throws Exception {
        AppRecommendView view = showList(Robolectric.buildActivity(Activity.class).setup().get());
        // a large APK, so that the download is still running when it is cancelled
        File big = new File(server.getStoreDir(), "m/big.apk");
        big.getParentFile().mkdirs();
        java.nio.file.Files.write(big.toPath(), new byte[16 * 1024 * 1024]);
        com.sohu.inputmethod.settings.apprecommend.RecommendAppInfo app = view.appList.get(0);
        app.appDownloadUrl = server.getBase() + "m/big.apk";

        view.handler.sendMessage(view.handler.obtainMessage(105, app));
        waitFor(() -> view.downloaderManager.getProgress(app.appDownloadUrl) != null);
        view.cancelApp = app;
        new CancelDownloadClickListener(view).onClick(null, 0);
        waitFor(() -> view.downloaderManager.getDownloader(app.appDownloadUrl) == null);
        File apk = new File(com.sohu.inputmethod.settings.apprecommend.RecommendApkFileDownloaderManager
                .getApkFileLocalPath(app.packageName, app.versionCode));
        org.junit.Assert.assertFalse(apk.exists());
        assertEquals(-1, view.downloaderManager.getDownloadStatus(app.appDownloadUrl));
    }
}
