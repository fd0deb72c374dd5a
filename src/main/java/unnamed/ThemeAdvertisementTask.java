/*
 * Refreshes the theme advertisement picture when stopRequest runs. checkAdvertisementStatus
 * fetches the config, hashes the local config file and compares it with the stored MD5, saving the
 * new hash when it differs. Only on a change does stopRequest clear the directory except the
 * config file, load the server info and download the picture, then mark the advertisement updated
 * and store its date. onPause cancels the stored request and the connection.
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
import java.util.HashMap;

public final class ThemeAdvertisementTask implements Request.WorkProcessInterface {

    private InternetConnection httpConnection;
    
    private Context context;
    
    private Request request;
    
    public ThemeAdvertisementTask(Context context) {
        this.context = context;
        this.httpConnection = new InternetConnection(this.context, Environment.themeAdvertisementDir + Environment.themeAdvertisementXml);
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
        final int status = checkAdvertisementStatus();
        if (status == 28) {
            File imgDir = new File(Environment.themeAdvertisementDir);
            if (imgDir.isDirectory()) {
                // Clears old pictures so only the new one remains, keeping the config file that
                // the status check hashed.
                deleteFilesExcept(imgDir, Environment.themeAdvertisementDir);
            }
            // Recreates the directory in case the helper removed it, so the download has somewhere
            // to write.
            imgDir.mkdirs();
            AdvertisementEvent event = httpConnection.loadServerInfo();
            HashMap map = httpConnection.getParsedMap();
            // Without the advertisements key in the parsed map nothing is downloaded and no update
            // flag or date is written.
            if (map != null && map.containsKey("themeadvertisements")) {
                httpConnection.addTransferListener(new NoOpAdvertisementListener());
                // A null event skips the download but still marks the advertisement updated below.
                if (event != null) {
                    final String picUrl = event.picUrl;
                    // The file name is whatever follows the last slash, e.g. a URL ending in
                    // /img/ad.png gives ad.png; with no slash the whole URL is used.
                    final String fileName = picUrl.substring(picUrl.lastIndexOf('/') + 1);
                    String info = "[[themeAdvertisement]] download new pic = " + fileName;
                    File picFile = new File(Environment.themeAdvertisementDir + fileName);
                    if (picFile.exists() && picFile.isFile()) {
                        picFile.delete();
                    }
                    int action = httpConnection.downloadFileAlt(picUrl, Environment.themeAdvertisementDir + fileName);
                    if (action != 24) {
                        // Any result other than 24 counts as failure: the stored MD5 is cleared,
                        // so it no longer equals the hash saved during the status check, and the
                        // updated flag stays false.
                        SettingManager.getInstance(context).setThemeAdvertisementMd5("");
                        return;
                    }
                }
                SettingManager.getInstance(context).setThemeAdvertisementUpdated(true);
                if (map.containsKey("date")) {
                    SettingManager.getInstance(context).setThemeAdvertisementDate((String) map.get("date"));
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
    
    // Returns 28 when the advertisement config changed, 29 when it did not, 18 when the fetch returned 18
    private int checkAdvertisementStatus() {
        int result = 0;
        File file = new File(Environment.themeAdvertisementDir);
        if (file.isDirectory() == false) {
            file.mkdirs();
        }

        final int status = httpConnection.fetchThemeAdvertisementStatus();
        if (status == 200) {
            boolean changed = false;
            file = new File(Environment.themeAdvertisementDir + Environment.themeAdvertisementXml);
            final String oldMD5 = SettingManager.getInstance(context).getThemeAdvertisementMd5();
            String serverMD5 = "";
            // The hash is of the local config file; if the file is missing or hashing throws, the
            // value stays empty.
            if (file.exists() && file.isFile()) {
                try {
                    serverMD5 = MD5.getMD5(file);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // An empty hash clears the updated flag and leaves changed false, giving 29; a hash
            // equal to the stored one changes nothing and also gives 29.
            if (serverMD5 == null || String.valueOf("").equals(serverMD5)) {
                SettingManager.getInstance(context).setThemeAdvertisementUpdated(false);
            } else if (!serverMD5.equals(oldMD5)) {
                HashMap map = httpConnection.getParsedMap();
                if (map != null && map.containsKey("themeadvertisements")) {
                    changed = true;
                    // The new hash is stored here, before any download, and only when the parsed
                    // map holds the advertisements key.
                    SettingManager.getInstance(context).setThemeAdvertisementMd5(serverMD5);
                }
                // The updated flag is cleared on any hash change; stopRequest sets it again only
                // after a successful download.
                SettingManager.getInstance(context).setThemeAdvertisementUpdated(false);
            }
            result = changed ? 28 : 29;
        } else if (status == 18) {
            result = 18;
        }
        return result;
    }
    
    private static boolean deleteFilesExcept(File dir, String dirName) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                if(children[i].endsWith(Environment.themeAdvertisementXml)) {
                    continue;
                }
                // Paths are built by concatenation, so dirName must end with a separator; the
                // first failed delete stops the loop and returns false.
                boolean success = new File(dirName + children[i]).delete();
                if (!success) {
                    return false;
                }
            }
        }
        // File.delete removes only an empty directory, so the directory stays when a config file
        // was kept; callers ignore the result and call mkdirs afterwards.
        return dir.delete();
    }

}
