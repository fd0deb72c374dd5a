/*
 * Runs the follow-up work for a decoded result, chosen by the activity's type string. A theme
 * result downloads a preview into Environment.tempPreviewQrFile and, on success, records the theme
 * id and signals the theme handler. A URL result passes its text to the activity's handleUrl. Any
 * other type does nothing.
 */
package unnamed;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultActivity;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;

public final class PicshotSearchTask implements Runnable
{
    private ResultActivity activity;
    
    public PicshotSearchTask(final ResultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        if ("THEME_TYPE".equals(ResultActivity.getType(activity))) {
            // The theme id is stored and message 113 sent only when the download returns 24 and
            // both the theme handler and its inner handler are still present. The id is trimmed
            // both in the query and when it is stored.
            if (ResultActivity.getThemeHandler(activity) != null && new InternetConnection(ResultActivity.getAppContext(activity), Environment.urlMessageXml).downloadFileAlt(NetWorkSettingInfoManager.getBase() + "skins/picshot_search.php?skin_id=" + ResultActivity.getThemeHandler(activity).resultHandler.getThemeId().trim(), Environment.tempPreviewQrFile) == 24 && ResultActivity.getThemeHandler(activity) != null && ResultActivity.getThemeHandler(activity).handler != null) {
                ResultActivity.setThemeUrl(activity, ResultActivity.getThemeHandler(activity).resultHandler.getThemeId().trim());
                ResultActivity.getThemeHandler(activity).handler.sendEmptyMessage(113);
            }
        }
        else if ("URL_TYPE".equals(ResultActivity.getType(activity))) {
            activity.handleUrl(ResultActivity.getUrlHandler(activity).getResultText());
        }
    }
}
