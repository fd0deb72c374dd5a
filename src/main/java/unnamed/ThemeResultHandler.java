/*
 * Result handler for theme barcodes: getContentText renders the scanned text as type, name and
 * author lines and records the theme id, while performAction builds a download address from the
 * text and starts a ThemeDimCodeController. performAction checks the SD card and network first and
 * reports a failure to the handler passed in as 110 or 108. When SogouIME.instance is null it
 * opens the setting guide instead and finishes the activity.
 */
package unnamed;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.content.Intent;
import android.os.Handler;

import com.google.zxing.client.result.ParsedResult;
import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultActivity;
import com.sohu.inputmethod.settings.guide.SettingGuideActivity;
import com.sohu.inputmethod.settings.internet.ThemeDimCodeController;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;

/**
 * Handles barcodes that describe a downloadable theme.
 */
public final class ThemeResultHandler extends ResultHandler {
    /**
     * Receives 110 and 108 when a precondition for downloading fails.
     */
    private Handler messageHandler;
    /**
     * Replaced by a new controller on each download start.
     */
    private ThemeDimCodeController codeController;
    /**
     * The same activity given to the superclass, kept here with its ResultActivity type.
     */
    private ResultActivity activity4;
    private String themeId;

    /**
     * There is one button, so performAction only acts on index 0.
     */
    private static final int[] buttons =
    {
        R.string.button_theme_start
    };

    public ThemeResultHandler(ResultActivity activity, ParsedResult result, Handler messageHandler)
    {
        super(activity, result);
        this.activity4 = activity;
        this.messageHandler = messageHandler;
    }

    @Override
    public final void performAction(int index)
    {
        String result = parsedResult.getDisplayResult();
        String url = null;

        // Only text with an ID:, MD5: or URL: marker yields an address; any other text, including
        // null, leaves url empty, and that empty value is still passed to the controller.
        if (result != null && (result.contains("ID:") || result.contains("MD5:") || result.contains("URL:")))
        {
            result = result.trim();
            // ID: wins over the other markers: the base string gets the trimmed text after the
            // first ID:, e.g. "ID:42" gives the base string followed by 42.
            if (result.contains("ID:"))
            {
                result = activity4.getString(R.string.theme_download_url_by_id)
                    + result.substring(result.indexOf("ID:") + 3);
                url = result;
            }
            else if (result.contains("MD5:"))
            {
                // MD5: and URL: both go through extractUrl, so the marker only picks the branch
                // and does not change the result.
                url = extractUrl(result);
            }
            else if (result.contains("URL:"))
            {
                url = extractUrl(result);
            }
            else
            {
                url = activity4.getString(R.string.theme_web_url_firstpage);
            }
        }
        else
        {
            url = "";
        }
        switch (index) {
            case 0:
                // The SD card is checked before the network, so when both are missing only 110 is
                // sent.
                if (!Environment.isCanUseSdCard()) {
                    messageHandler.sendEmptyMessage(110);
                    return;
                }
                if (!Environment.isNetworkAvailable(activity4.getApplicationContext())) {
                    messageHandler.sendEmptyMessage(108);
                    return;
                }
                if (SogouIME.instance != null)
                {
                	// 下载主题
                    codeController = new ThemeDimCodeController(activity4.getApplicationContext(),url);
                    // Progress is reported to the activity, and the download counter is raised as
                    // soon as loadTheme returns.
                    codeController.setProgressListener(activity4);
                    codeController.loadTheme();
                    UpgradeDictionary$StatisticsData statisticsData = UpgradeDictionary$StatisticsData.getInstance(activity4.getApplicationContext());
                    statisticsData.themeDimCodeDownloadTimes++;
                }
                else
                {
                	Intent intent = new Intent(activity4, SettingGuideActivity.class);
                	activity4.startActivity(intent);
                	activity4.finish();
                }
                break;
        }
    }

    @Override
    public final CharSequence getContentText()
    {
        String contents = parsedResult.getDisplayResult();
        String[] infos = contents.split("\r\n");
        CharSequence display1 = activity4.getString(R.string.result_theme);
        CharSequence display2 = activity4.getString(R.string.theme_name) + activity4.getString(R.string.msg_default_value_theme);
        CharSequence display3 = activity4.getString(R.string.theme_author) + activity4.getString(R.string.msg_default_value_theme);

        if (infos.length == 4)
        {
            // If a line lacks its marker, indexOf gives -1, so the cut starts at offset 4 for
            // Name, 6 for Author and 2 for ID.
            display2 = activity4.getString(R.string.theme_name) + infos[1].substring(infos[1].indexOf("Name:") + 5);
            display3 = activity4.getString(R.string.theme_author) + infos[2].substring(infos[2].indexOf("Author:") + 7);
            themeId = infos[3].substring(infos[3].indexOf("ID:") + 3);
        }
        return display1 + "\n" + display2 + "\n" + display3;
    }

    /**
     * Returns the link from "http://" on as before, else from "https://", else the text after "URL:", else "".
     */
    private static String extractUrl(String result) {
        // For "MD5:ab URL:xyz" neither scheme is found, so the cut starts 4 after URL: and yields
        // "xyz"; with no marker at all, start becomes the length and the result is empty.
        int start = result.indexOf("http://");
        start = start < 0 ? result.indexOf("https://") : start;
        if (start < 0) {
            start = result.indexOf("URL:");
            start = start < 0 ? result.length() : start + 4;
        }
        return result.substring(start);
    }

    /**
     * Null until getContentText has parsed a four-line result.
     */
    public final String getThemeId() {
        return themeId;
    }
}
