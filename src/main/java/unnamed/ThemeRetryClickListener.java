/*
 * Retry handler for the theme file-error dialog: it rechecks the SD card and network the same way
 * ThemeResultHandler does, then starts a new ThemeDimCodeController.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.settings.internet.ThemeDimCodeController;

final class ThemeRetryClickListener implements DialogInterface.OnClickListener {
    private ThemeResultView owner;

    ThemeRetryClickListener(ThemeResultView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Failures go to the view's handler as 110 or 108, which show alert dialogs unless the
        // view is paused.
        if (!Environment.isCanUseSdCard()) {
            owner.handler.sendEmptyMessage(110);
            return;
        }
        if (!Environment.isNetworkAvailable(owner.activity.getApplicationContext())) {
            owner.handler.sendEmptyMessage(108);
            return;
        }
        // 下载主题
        owner.dimCodeController = new ThemeDimCodeController(owner.activity.getApplicationContext(), owner.logTag);
        owner.dimCodeController.setProgressListener(owner.activity);
        owner.dimCodeController.loadTheme();
    }
}
