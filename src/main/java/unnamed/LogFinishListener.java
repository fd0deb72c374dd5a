/*
 * View click callback that finishes the LogFeedBackActivity given at construction and does nothing
 * else.
 */
package unnamed;

import android.view.View;

import com.sohu.inputmethod.settings.LogFeedBackActivity;

public final class LogFinishListener implements View.OnClickListener {
    private LogFeedBackActivity activity;

    public LogFinishListener(LogFeedBackActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
