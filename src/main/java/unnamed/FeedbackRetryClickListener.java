/*
 * Wait button for the feedback warning: it posts 4 then 0 to the activity's feedback handler, so
 * the progress dialog is rebuilt before it is shown.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.settings.FeedBackActivity;

final class FeedbackRetryClickListener
		implements
			DialogInterface.OnClickListener {
	private FeedbackHandler handler;

	FeedbackRetryClickListener(FeedbackHandler feedbackHandler) {
		handler = feedbackHandler;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		FeedBackActivity.getFeedbackHandler(handler.activity)
				.sendEmptyMessage(4);
		FeedBackActivity.getFeedbackHandler(handler.activity)
				.sendEmptyMessage(0);
	}
}
