/*
 * Refreshes theme recommend pictures when stopRequest runs. checkRecommendStatus fetches the
 * config, hashes the local config file and compares it with the stored MD5, keeping a differing
 * hash in pendingMd5. Only on a change does stopRequest clear the directory except the config
 * file, load the recommend list and download two pictures per entry; the hash, updated flag and
 * date are saved only after every download succeeds.
 */
package unnamed;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;
import com.sohu.util.MD5;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主题推荐图片下载任务
 *
 */
public final class ThemeRecommendTask implements Request.WorkProcessInterface {

    private InternetConnection httpConnection;
    
    private Context context;
    
    private Request request;

    /**
     * Hash found by the status check and committed to settings only after all pictures download;
     * until then the stored MD5 keeps its old value, so a failed run is seen as changed again on
     * the next check.
     */
    private String pendingMd5;
    
    public ThemeRecommendTask(Context context) {
        this.context = context;
        this.httpConnection = new InternetConnection(this.context, Environment.themeRecommendDir + Environment.themeRecommendXml);
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public void setForegroundListener(ForegroundWindowListener listener) {}

    @Override
    public void startRequest(Request request) {
    }

    @Override
    public void stopRequest(Request request) {
        final int status = checkRecommendStatus();
        if (status == 26) {
            File recommendDir = new File(Environment.themeRecommendDir);
            if (recommendDir.isDirectory()) {
                deleteFilesExcept(recommendDir, Environment.themeRecommendDir);
            }
            recommendDir.mkdirs();
            ArrayList<RecommendEvent> recommendEventList = httpConnection.loadWordList();
            HashMap map = httpConnection.getParsedMap();
            // Without the recommends key, or with a null list, nothing is downloaded and no
            // setting is written.
            if (map != null && map.containsKey("themerecommends") && recommendEventList != null) {
                httpConnection.addTransferListener(new NoOpRecommendListener());
                // Each entry needs its square and candidate pictures; the first failure returns at
                // once, leaving pictures already downloaded on disk and all settings untouched.
                for (RecommendEvent event : recommendEventList) {
                    boolean success = downloadPicture(event.squarePicUrl);
                    if (!success) {
                        return;
                    }
                    success = downloadPicture(event.candidatePicUrl);
                    if (!success) {
                        return;
                    }
                }
                SettingManager.getInstance(context).setThemeRecommendUpdated(true);
                SettingManager.getInstance(context).setThemeRecommendMd5(pendingMd5);
                if (map.containsKey("date")) {
                    SettingManager.getInstance(context).setThemeRecommendDate((String) map.get("date"));
                }
            }
        }
    }

    @Override
    public void onPrepare() {}

    @Override
    public void onCancel() {}
    
    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void onPause() {
        if (request != null) {
            request.markCanceled();
        }
        httpConnection.cancelRequest();
        httpConnection.finishRequest();
    }

    @Override
    public void onRequestFinished(Request request) {}

    @Override
    public void onResume() {}
    
    // Returns 26 when the recommend config changed, 27 when it did not, 18 when the fetch returned 18
    private int checkRecommendStatus() {
        int result = 0;
        File file = new File(Environment.themeRecommendDir);
        if (file.isDirectory() == false) {
            file.mkdirs();
        }

        final int status = httpConnection.fetchThemeRecommendStatus();
        if (status == 200) {
            boolean changed = false;
            file = new File(Environment.themeRecommendDir + Environment.themeRecommendXml);
            final String oldMD5 = SettingManager.getInstance(context).getThemeRecommendMd5();
            String serverMD5 = "";
            if (file.exists() && file.isFile()) {
                try {
                    serverMD5 = MD5.getMD5(file);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // An empty hash (file missing or hashing threw) clears the updated flag and gives 27;
            // a hash equal to the stored one changes nothing and also gives 27; any status other
            // than 200 or 18 gives 0.
            if (serverMD5 == null || String.valueOf("").equals(serverMD5)) {
                SettingManager.getInstance(context).setThemeRecommendUpdated(false);
            } else if (!serverMD5.equals(oldMD5)) {
                HashMap map = httpConnection.getParsedMap();
                if (map != null && map.containsKey("themerecommends")) {
                    changed = true;
                    // Held in memory rather than saved, so stopRequest can commit it after its
                    // downloads.
                    pendingMd5 = serverMD5;
                }
                // Cleared on any hash change; stopRequest sets it again only after all downloads
                // succeed.
                SettingManager.getInstance(context).setThemeRecommendUpdated(false);
            }
            result = changed ? 26 : 27;
        } else if (status == 18) {
            result = 18;
        }
        return result;
    }
    
    private boolean downloadPicture(final String picUrl) {
        // The file name is whatever follows the last slash, e.g. a URL ending in /pics/a.png gives
        // a.png; a null URL throws NullPointerException here.
        final String fileName = picUrl.substring(picUrl.lastIndexOf('/') + 1);
        String info = "[[themeRecommend]] download new pic = " + fileName;
        File picFile = new File(Environment.themeRecommendDir + fileName);
        // A file left by an earlier run is removed before the new download.
        if (picFile.exists() && picFile.isFile()) {
            picFile.delete();
        }
        int action = httpConnection.downloadFileAlt(picUrl, Environment.themeRecommendDir + fileName);
        // Only result 24 counts as success.
        if (action != 24) {
            return false;
        }
        return true;
    }
    
    /**
     * Deletes every file except those ending with the config file name, stopping with false at the
     * first failed delete; child paths are concatenated onto dirName, which must end with a
     * separator. The final directory delete succeeds only if it is empty, and the caller ignores
     * the result and recreates the directory.
     */
    private static boolean deleteFilesExcept(File dir, String dirName) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                if(children[i].endsWith(Environment.themeRecommendXml)) {
                    continue;
                }
                boolean success = new File(dirName + children[i]).delete();
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

}
