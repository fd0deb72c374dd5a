/*
 * Handles a click that asks to cancel a download: it fills the activity's shared confirm dialog
 * with a title and a message naming the app, then shows it.
 */
package unnamed;

import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.AppDetailActivity;

public final class AppDetailCancelDownloadClickListener implements View.OnClickListener {
    private AppDetailActivity activity;

    public AppDetailCancelDownloadClickListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String dialogTitle = activity.getString(R.string.platform_cancel_download_dialog_title);
        String dialogContent = activity.getString(R.string.platform_cancel_download_dialog_content,
                AppDetailActivity.getAppInfo(activity).appName);

        // The dialog object is shared, so its title and message are set on every click before
        // show, replacing any earlier text.
        AppDetailActivity.getConfirmDialog(activity).setTitle(dialogTitle);
        AppDetailActivity.getConfirmDialog(activity).setMessage(dialogContent);
        AppDetailActivity.getConfirmDialog(activity).show();
    }

}
