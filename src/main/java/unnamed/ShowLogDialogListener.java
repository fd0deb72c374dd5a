/*
 * Click callback on the feedback screen that shows a crash-log dialog whose text comes from the
 * activity's launching intent, closed by LogDismissListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.LogFeedBackActivity;

public final class ShowLogDialogListener implements View.OnClickListener {
    private LogFeedBackActivity activity;

    public ShowLogDialogListener(LogFeedBackActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LogFeedBackActivity activity = this.activity;
        Intent data = this.activity.getIntent();
        // The message is the "Logs" string extra of the intent that started the activity; if that
        // extra is absent, getStringExtra returns null.
        new AlertDialog.Builder(activity).setIcon(R.drawable.logo).setTitle(R.string.txt_crash_log).setMessage(data.getStringExtra("Logs")).setPositiveButton(R.string.ok, new LogDismissListener()).show();
    }
}
