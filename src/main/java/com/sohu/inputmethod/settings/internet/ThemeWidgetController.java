/*
 * Refreshes the theme widget list. It fetches a listing into the widget directory, stores the
 * server's date, deletes every non-XML file there and downloads one preview image per parsed
 * widget. It runs as a background work process, and stopRequest does all the work. The updated and
 * stopped flags record a completed refresh and a pause, and isRunning combines them.
 */
package com.sohu.inputmethod.settings.internet;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.internet.Request.WorkProcessInterface;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.util.FileOperator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.WidgetInfo;

public final class ThemeWidgetController implements Request.WorkProcessInterface {

    private Context context;

    private InternetConnection connection;

    private boolean updated = false;

    /**
     * Set by onPause and never cleared, so a paused controller keeps reporting not running.
     */
    private boolean stopped;

    public ThemeWidgetController(Context context2) {
        this.context = context2;
        connection = new InternetConnection(context2, com.evrovan.inputmethod.luo.Environment.themeWidgetDir
                + Environment.messageTmpFileName);
        stopped = false;
    }

    public static void bindRequest() {
    }

    @Override
    public void setForegroundListener(ForegroundWindowListener listener) {
    }


    @Override
    public boolean isRunning() {
        return updated && !stopped;
    }

    @Override
    public void onPause() {
        connection.finishRequest();
        stopped = true;
        updated = false;
    }

    @Override
    public void startRequest(Request request) {
        if (request.isReady()) {
            // do nothing
        }
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onResume() {
    }

    /**
     * The result code of the refresh is not used here.
     */
    @Override
    public void stopRequest(Request request) {
        updateThemes();
    }

    @Override
    public void onRequestFinished(Request request) {
    }

    @Override
    public void onCancel() {
    }

    /**
     * Returns 1 when the reply has an updateurl key, 7 after a completed refresh, 18 for status
     * 18, and 0 for any other non-200 status. The directory is created first because the
     * connection writes its listing there.
     */
    public final int updateThemes() {
        int result = 18;
        File dir = new File(com.evrovan.inputmethod.luo.Environment.themeWidgetDir);
        if (!dir.isDirectory()) {
            FileOperator.createDirectory(com.evrovan.inputmethod.luo.Environment.themeWidgetDir, true);
        }
        int statusCode = connection.fetchStatus16();
        if (statusCode == 200) {
            HashMap<String, String> map = connection.getParsedMap();
            if (map != null && map.containsKey("updateurl")) {
                result = 1;
            } else {
                if (map != null && map.containsKey("date")) {
                    String date = "setLastUpdateThemeTime,"+map.get("date");
                    SettingManager.getInstance(context).setLastUpdateThemeTime(map.get("date"));
                }
                // 请求成功 删除本地不是xml文件的文件
                dir = new File(com.evrovan.inputmethod.luo.Environment.themeWidgetDir);
                // Only .xml files survive, so old previews are removed before the new ones are
                // downloaded.
                if (dir.isDirectory()) {
                    String[] files = dir.list();
                    for (String file : files) {
                        if (!file.endsWith(".xml")) {
                            File f = new File(com.evrovan.inputmethod.luo.Environment.themeWidgetDir + file);
                            f.delete();
                        }
                    }
                }
                ArrayList<WidgetInfo> themes = connection.getParsedWordList();

                for (WidgetInfo theme : themes) {
                    // The last path segment becomes the file name, for example a URL ending
                    // /p/a.png saves as a.png; a URL with no slash uses the whole string.
                    int i = theme.previewUrl.lastIndexOf('/');
                    String fileName = theme.previewUrl.substring(i + 1);
                    // Names that would resolve outside the widget directory are skipped.
                    if (!isInsideDir(com.evrovan.inputmethod.luo.Environment.themeWidgetDir, fileName)) {
                        continue;
                    }
                    String log = "[downloadPics] file name = " + fileName;
                    connection.downloadFileAlt(theme.previewUrl,
                            com.evrovan.inputmethod.luo.Environment.themeWidgetDir + fileName);
                }
                updated = true;
                result = 7;

            }
        } else {
            if (statusCode == 18) {
                result = 18;
            } else {
                result = 0;
            }
        }
        return result;
    }

    /**
     * The resolved target must sit strictly below the directory; an IOException gives false.
     */
    private static boolean isInsideDir(String dir, String fileName) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir + fileName).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }
}
