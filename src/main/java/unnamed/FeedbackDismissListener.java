/*
 * Dialog button listener that calls cancel() on the activity's current feedback task, fetched when
 * clicked so it acts on the latest task.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.settings.FeedBackActivity;

public final class FeedbackDismissListener implements DialogInterface.OnClickListener {

	private FeedBackActivity activity;

	public FeedbackDismissListener(FeedBackActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FeedBackActivity.getFeedbackTask(activity).cancel();
	}
}
