/*
 * Feedback form with a text field limited by a byte-length filter, a contact field and a submit
 * button whose listener starts the upload. As a ForegroundWindowListener it receives the
 * background request's start, work-start, suspend and result callbacks. It forwards each one to
 * feedbackHandler as a message with code 4, 0, 1 or 3, and the result code rides in arg1. The
 * handler and listener classes sit elsewhere and share the activity's private state, such as the
 * pending request, dialogs and toast, through the static getters and setters.
 */
package com.sohu.inputmethod.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

import unnamed.ByteLengthFilter;
import unnamed.FeedbackDismissListener;
import unnamed.FeedbackHandler;
import unnamed.FeedbackNoOpClickListener;
import unnamed.FeedbackSubmitListener;
import unnamed.FeedbackSubmitter;
import unnamed.ThemedProgressDialog;

public class FeedBackActivity extends Activity
  implements ForegroundWindowListener
{
  private EditText feedbackEdit;
  private EditText contactEdit;
  private String contactText;
  private Button commitButton;
  private Request pendingRequest;
  private String submittedContent;
  /**
   * Created with the activity so the background callbacks can post to it at any time.
   */
  private Handler feedbackHandler = new FeedbackHandler(this);
  private FeedbackSubmitter feedbackTask;
  private Toast toast;
  private ThemedProgressDialog progressDialog;
  private AlertDialog alertDialog;
  /**
   * Shared listener for dialog buttons that does nothing.
   */
  private DialogInterface.OnClickListener dialogClickListener = new FeedbackNoOpClickListener();
  /**
   * Passed to ByteLengthFilter as the limit for the feedback field; the contact field gets no
   * filter.
   */
  private static int maxFeedbackLength = 501;
  
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.feedback);
    feedbackEdit = (EditText)findViewById(R.id.feedback);
    InputFilter[] arrayOfInputFilters = new InputFilter[1];
    arrayOfInputFilters[0] = new ByteLengthFilter(this, FeedBackActivity.maxFeedbackLength);
    feedbackEdit.setFilters(arrayOfInputFilters);
    contactEdit = (EditText)findViewById(R.id.contact);
    commitButton = ((Button)findViewById(R.id.feedback_commit));
    commitButton.setOnClickListener(new FeedbackSubmitListener(this));
  }

  public void onUserLeaveHint()
  {
    Log.d("FeedBackActivity", "[[onUserLeaveHint]]");
    // Running background work is canceled only while a feedback request is pending, e.g. when the
    // user presses Home during the upload.
    if (pendingRequest != null)
      BackgroundService.getInstance(getApplicationContext()).cancelRunning();
  }

  @Override
  public final void onStart2()
  {
    feedbackHandler.sendEmptyMessage(4);
  }

  /**
   * Nothing to do at this stage; only start, work start, suspend and result are forwarded.
   */
  @Override
  public final void onResume2()
  {
  }

  @Override
  public final void onWorkStart()
  {
    feedbackHandler.sendEmptyMessage(0);
  }

  @Override
  public final void onSuspend()
  {
    feedbackHandler.sendEmptyMessage(1);
  }

  @Override
  public final void onResult(int resultCode)
  {
    // A fresh Message carries the result code in arg1 so the handler can choose what to show.
    Message localMessage = new Message();
    localMessage.what = 3;
    localMessage.arg1 = resultCode;
    feedbackHandler.sendMessage(localMessage);
  }

  @Override
  public final void onComplete()
  {
  }

  public static void doNothing()
  { }
  
  public static int getMaxFeedbackLength()
  {
    return FeedBackActivity.maxFeedbackLength;
  }
  
  public static FeedbackSubmitter getFeedbackTask(FeedBackActivity activity)
  {
    return activity.feedbackTask;
  }
  
  public static FeedbackSubmitter setFeedbackTask(FeedBackActivity activity, FeedbackSubmitter feedbackTask)
  {
    return activity.feedbackTask = feedbackTask;
  }
  
  public static void initProgressDialog(FeedBackActivity activity)
  {
    // Built once and reused. setCancelable(false) means Back does not dismiss it, so the cancel
    // button is the way to close it.
    if (activity.progressDialog == null)
    {
      SettingManager.getInstance(activity.getApplicationContext());
      activity.progressDialog = SettingManager.getAlertProgressDialog(activity);
      activity.progressDialog.setTitle(activity.getResources().getString(R.string.title_feedback));
      activity.progressDialog.setIcon(R.drawable.logo);
      activity.progressDialog.setMessage(activity.getResources().getString(R.string.msg_wait));
      activity.progressDialog.setCancelable(false);
      // -2 is DialogInterface.BUTTON_NEGATIVE.
      activity.progressDialog.setButton(-2, activity.getResources().getString(R.string.cancel), new FeedbackDismissListener(activity));
    }
  }
  
  public static ThemedProgressDialog getProgressDialog(FeedBackActivity activity)
  {
    return activity.progressDialog;
  }

  public static EditText getFeedbackEdit(FeedBackActivity activity)
  {
    return activity.feedbackEdit;
  }
  
  public static AlertDialog getAlertDialog(FeedBackActivity activity)
  {
    return activity.alertDialog;
  }
  
  public static AlertDialog setAlertDialog(FeedBackActivity activity, AlertDialog alertDialog)
  {
    return activity.alertDialog = alertDialog;
  }

  public static DialogInterface.OnClickListener getDialogClickListener(FeedBackActivity activity)
  {
    return activity.dialogClickListener;
  }

  public static Handler getFeedbackHandler(FeedBackActivity activity)
  {
    return activity.feedbackHandler;
  }
  
  public static Toast getToast(FeedBackActivity activity)
  {
    return activity.toast;
  }

  public static void showToast(FeedBackActivity activity, CharSequence text)
  {
    // An existing toast is canceled and reused with the new text, so repeated messages replace
    // each other instead of queueing; 0 is Toast.LENGTH_SHORT.
    if (activity.toast != null)
    {
      activity.toast.cancel();
      activity.toast.setDuration(0);
      activity.toast.setText(text);
      activity.toast.show();
    }
    else{
      activity.toast = Toast.makeText(activity.getApplicationContext(), text, 0);
      activity.toast.show();
    }
  }

  /**
   * onUserLeaveHint treats a non-null value here as work to cancel.
   */
  public static Request getPendingRequest(FeedBackActivity activity)
  {
    return activity.pendingRequest;
  }
  
  public static Request setPendingRequest(FeedBackActivity activity, Request pendingRequest)
  {
    return activity.pendingRequest = pendingRequest;
  }
  
  public static String getSubmittedContent(FeedBackActivity activity)
  {
    return activity.submittedContent;
  }
  
  public static String setSubmittedContent(FeedBackActivity activity, String submittedContent)
  {
    return activity.submittedContent = submittedContent;
  }

  public static EditText getContactEdit(FeedBackActivity activity)
  {
    return activity.contactEdit;
  }

  public static String getContactText(FeedBackActivity activity)
  {
    return activity.contactText;
  }

  public static String setContactText(FeedBackActivity activity, String text)
  {
    return activity.contactText = text;
  }
}
