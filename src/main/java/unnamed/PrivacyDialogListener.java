/*
 * Click callback on the feedback screen that shows a privacy declaration dialog with the app logo
 * and an OK button.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.LogFeedBackActivity;

public final class PrivacyDialogListener implements View.OnClickListener {
    private LogFeedBackActivity activity;

    public PrivacyDialogListener(LogFeedBackActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LogFeedBackActivity activity = this.activity;
        // show() returns the dialog, which is passed to LogFeedBackActivity.returnDialog; its OK
        // button uses PrivacyDismissListener to close it.
        LogFeedBackActivity.returnDialog(new AlertDialog.Builder(activity).setIcon(R.drawable.logo).setTitle(R.string.txt_privacy_declaration).setMessage(R.string.txt_privacy).setPositiveButton(R.string.ok, new PrivacyDismissListener()).show());
    }
}
