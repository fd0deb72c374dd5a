/*
 * Shows a full-screen, title-less log feedback dialog whose four views are wired in onCreate to
 * listener objects that hold this activity. Sending takes the "Logs" intent extra and passes it to
 * an InternetConnection built over Environment.messageTmpXml. clearLogs runs that send on its own
 * thread, so the screen can close without waiting. The activity finishes itself as soon as the
 * user navigates away.
 */
package com.sohu.inputmethod.settings;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;

import unnamed.ShowLogDialogListener;
import unnamed.PrivacyDialogListener;
import unnamed.LogFinishListener;
import unnamed.LogSendSuccessListener;

/**
 * Show the dialog which is used to send back log and feedback
 *
 */
public class LogFeedBackActivity extends Activity {

    private Context context;
    /**
     * Created in onCreate, so sendLogs is usable only after onCreate has run.
     */
    private InternetConnection internetConnection;
    private Button cancelButton;
    private Button sendButton;
    private TextView privacyUrlView;
    private TextView crashContentView;

    // returns the given dialog unchanged
    public static Dialog returnDialog(Dialog dialog) {
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        internetConnection = new InternetConnection(context, Environment.messageTmpXml);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.log_feedback);
        crashContentView = (TextView) findViewById(R.id.tv_crash_content);
        crashContentView.setOnClickListener(new ShowLogDialogListener(this));
        privacyUrlView = (TextView) findViewById(R.id.txtview_privacy_url_log_feedback);
        privacyUrlView.setOnClickListener(new PrivacyDialogListener(this));
        cancelButton = (Button) findViewById(R.id.btn_cancle_log_feedback);
        cancelButton.setOnClickListener(new LogFinishListener(this));
        sendButton = (Button) findViewById(R.id.btn_send_log_feedback);
        sendButton.setOnClickListener(new LogSendSuccessListener(this));
        // Saves the statistics to preferences each time the screen opens.
        UpgradeDictionary$StatisticsData.getInstance(context).saveToPreferences();
    }

    /**
     * Returns the value of queryCandidateInfo for the "Logs" extra; a missing extra passes null.
     */
    public final int sendLogs() {
        String feedback = getIntent().getStringExtra("Logs");
        return internetConnection.queryCandidateInfo(feedback);
    }

    /**
     * The send button: the log goes out on a thread of its own while the screen closes.
     */
    public final void clearLogs() {
        // The thread is not joined and its return value is dropped, so the send can outlive the
        // activity.
        new Thread("LogFeedBack") {
            @Override
            public void run() {
                sendLogs();
            }
        }.start();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving the app, for example with the Home key, closes the screen rather than keeping it
        // in the background.
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
