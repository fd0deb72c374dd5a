/*
 * Click callback for the feedback screen that shows a short toast with the log-sent text, finishes
 * the activity and then clears its logs.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.LogFeedBackActivity;

public final class LogSendSuccessListener implements View.OnClickListener {
    private LogFeedBackActivity activity;

    public LogSendSuccessListener(LogFeedBackActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Context ctx = this.activity.getApplicationContext();
        String text = this.activity.getString(R.string.txt_log_send_success);
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(ctx, text, 0).show();
        this.activity.finish();
        // finish() only schedules the close, so clearLogs still runs on the same activity after
        // it.
        this.activity.clearLogs();
    }
}
