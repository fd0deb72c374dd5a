/*
 * Dialog button listener that cancels the activity's pending feedback request through
 * BackgroundService, fetching that request from the activity when clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.settings.FeedBackActivity;

final class FeedbackCancelClickListener
		implements
			DialogInterface.OnClickListener {
	private FeedbackHandler handler;

	FeedbackCancelClickListener(FeedbackHandler feedbackHandler) {
		handler = feedbackHandler;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		BackgroundService.getInstance(handler.activity)
				.cancelRequest(FeedBackActivity.getPendingRequest(handler.activity));
	}
}
