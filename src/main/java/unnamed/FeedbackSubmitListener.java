/*
 * Handles the submit tap. It counts the attempt, copies both text fields onto the activity and
 * checks the feedback text. Valid text becomes a FeedbackSubmitter task, with the activity set as
 * its listener, queued with BackgroundService as a type-7 request. Right after queueing, it posts
 * message 0 or 5 to the activity's feedback handler, which shows progress or a warning. The
 * pending request stored on the activity is what the cancel listener later reads.
 */
package unnamed;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.view.View;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.FeedBackActivity;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;

public final class FeedbackSubmitListener implements View.OnClickListener {

	private FeedBackActivity activity;

	public FeedbackSubmitListener(FeedBackActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void onClick(View v) {
		FeedBackActivity.doNothing();
		// The counter rises on every tap, including taps rejected below as empty or too long.
		UpgradeDictionary$StatisticsData.getInstance(activity.getApplicationContext())
				.feedbackCount++;

		FeedBackActivity.setSubmittedContent(activity, FeedBackActivity.getFeedbackEdit(activity)
				.getText().toString());
		FeedBackActivity.setContactText(activity, FeedBackActivity.getContactEdit(activity)
				.getText().toString());
		String logText = new StringBuilder("Feedback:")
				.append(FeedBackActivity.getSubmittedContent(activity)).append("&contact:")
				.append(FeedBackActivity.getContactText(activity)).toString();
		FeedBackActivity.doNothing();
		// Null, empty or whitespace-only text, such as three spaces, is rejected. Toast duration 0
		// is Toast.LENGTH_SHORT.
		if (FeedBackActivity.getSubmittedContent(activity) == null
				|| FeedBackActivity.getSubmittedContent(activity).equals("")
				|| FeedBackActivity.getSubmittedContent(activity).trim().equals("")) {
			FeedBackActivity.doNothing();
			Toast.makeText(activity.getApplicationContext(),
					R.string.txt_empty_feedback, 0).show();
		} else if (FeedBackActivity.getSubmittedContent(activity).length() > FeedBackActivity
				.getMaxFeedbackLength()) {
			// The length is checked without trimming, so surrounding spaces count toward
			// getMaxFeedbackLength().
			Toast.makeText(activity.getApplicationContext(),
					R.string.txt_max_words, 0).show();
		} else {
			// The new task is stored on the activity before the duplicate check, so a second tap
			// replaces the activity's task even when nothing new is queued.
			FeedBackActivity.setFeedbackTask(activity, new FeedbackSubmitter(activity));
			FeedBackActivity.getFeedbackTask(activity)
					.setFeedback(FeedBackActivity.getSubmittedContent(activity));
			FeedBackActivity.getFeedbackTask(activity)
					.setContact(FeedBackActivity.getContactText(activity));
			FeedBackActivity.getFeedbackTask(activity).setListener(activity);

			// If BackgroundService already holds a type-7 request, the method returns without
			// queueing or showing anything.
			if (BackgroundService.getInstance(activity.getApplicationContext()).findRequestIndex(
					7) != -1) {
				FeedBackActivity.doNothing();
				return;
			}
			// Task and request reference each other, and the request is kept on the activity where
			// FeedbackCancelClickListener finds it.
			FeedBackActivity.setPendingRequest(activity,
					Request.Builder.build(7, null, null, null,
							FeedBackActivity.getFeedbackTask(activity), false));
			FeedBackActivity.getFeedbackTask(activity)
					.setRequest(FeedBackActivity.getPendingRequest(activity));
			FeedBackActivity.initProgressDialog(activity); // 初始化进度对话框

			// Nothing is shown if insertRequest returns zero or less. A running type-5 request
			// leads to message 5, the warning; otherwise message 0 shows progress.
			if (BackgroundService.getInstance(activity.getApplicationContext()).insertRequest(
					FeedBackActivity.getPendingRequest(activity)) > 0) {
				if (BackgroundService.getInstance(activity)
						.getRunningRequestType() != 5) {
					FeedBackActivity.getFeedbackHandler(activity)
							.sendEmptyMessage(0);
				} else {
					FeedBackActivity.getFeedbackHandler(activity)
							.sendEmptyMessage(5);
				}
			}
		}
	}

}
