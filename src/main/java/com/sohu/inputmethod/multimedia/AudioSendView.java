/*
 * Runs the audio record-and-upload panel. The constructor binds views from the root view and the
 * activity, and it resumes a failed or ongoing upload kept in the static bundles. An integer state
 * then picks which views refreshUi shows. startRecording opens an AudioRecord at 16 kHz, or 8 kHz
 * as a fallback, creates a fresh PCM file and starts an UploadThread. Upload start, progress,
 * cancellation and failure come in through public methods, and each sets the state before
 * redrawing. The static accessors that take an instance read or write its private fields for other
 * classes; release must come last, because it nulls views and contexts.
 */
package com.sohu.inputmethod.multimedia;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.internet.NotificationStatus;
import com.sohu.inputmethod.internet.NotifyProgressService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;
import com.sohu.inputmethod.voice.encode.SpeexIMEInterface;
import com.sohu.util.FileOperator;
import com.sohu.util.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.PositiveDialogListener;
import unnamed.UploadHandler;
import unnamed.RetryClickListener;
import unnamed.NewTryClickListener;
import unnamed.UploadThread;

public class AudioSendView implements InnerMultiMediaActivity$UploadListener {

    private Activity activity;
    private View rootView;
    /**
     * Set at the end of the constructor to the newest panel, and cleared by release.
     */
    public static AudioSendView instance;
    /**
     * Becomes true only in release; other classes can read it through isFinished.
     */
    private boolean finished = false;
    private Context appContext;
    private boolean animating = false;

    private TimerRecView timerView;
    private RelativeLayout tipsLayout;
    private RelativeLayout uploadInfoLayout;
    private ProgressVoiceView progressView;
    private ImageView uploadingImage;
    private TextView residentTip;

    private LinearLayout percentLayout;
    private TextView percentText;
    private RelativeLayout failLayout;
    private ImageView failImage;
    private Button retryButton;
    private Button newTryButton;
    private LinearLayout failInfoLayout;

    private Animation uploadingAnim;

    /**
     * Names the upload to the notification service. It is restored from "upload_serial_no" in a
     * saved bundle and sent by stopUpload.
     */
    private String serialNo = "";
    /**
     * Always 1, set in the constructor; it is exposed only through getMode.
     */
    private int mode;

    /**
     * These three are static so they outlive a panel instance. setFailInfo, setUploadingInfo and
     * onUploadResult each set one bundle and null the other, so the constructor sees at most one
     * of them from those paths.
     */
    private static Request request = null;
    private static Bundle failInfo = null;
    private static Bundle uploadInfo = null;

    // 录音机中一些参数信息
    private byte[] buffer;
    /**
     * The recorder's minimum buffer for the chosen rate; buffer is allocated with exactly this
     * length.
     */
    private int bufferSize;
    /**
     * Either 16000 or 8000, depending on which rate initRecorder could initialize.
     */
    private int sampleRate;
    private AudioRecord audioRecord;
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    // 文件及存取
    private String fileStamp;
    /**
     * Raw capture goes to audioDir + stamp + ".pcm"; encodedPath shares the stamp with the suffix
     * "_encoded.pcm".
     */
    private String pcmPath;
    private FileOutputStream outputStream;
    private String encodedPath;
    private SpeexIMEInterface speexInterface;

    // -1: idle, 2: recording, 3: uploading, 4: upload cancelled, 5: upload failed
    private int state = -1;

    private long recordedTime;
    private long uploadedSize;

    public static boolean showTips = false;
    /**
     * Built in the constructor but not shown there; release dismisses it if it is showing.
     */
    public AlertDialog dialog;

    public AudioSendView(Activity activity, View rootView) {
        this.activity = activity;
        finished = false;
        mode = 1;
        appContext = this.activity.getApplicationContext();

        if (speexInterface == null) {
            speexInterface = SpeexIMEInterface.getInterface(appContext);
        }
        this.rootView = rootView;

        // The timer view is looked up in the activity, unlike the others, which come from
        // rootView.
        timerView = (TimerRecView) (this.activity.findViewById(R.id.timerrecview));

        tipsLayout = (RelativeLayout) this.rootView.findViewById(R.id.RLTips);
        uploadInfoLayout = (RelativeLayout) this.rootView
                .findViewById(R.id.RLUploadInfo);
        progressView = (ProgressVoiceView) this.rootView
                .findViewById(R.id.PROGRESSVIEW);
        progressView.setService(this);

        uploadingImage = (ImageView) this.rootView
                .findViewById(R.id.IVUploadingAnim);
        residentTip = (TextView) this.rootView.findViewById(R.id.TVResidentTip);

        percentLayout = (LinearLayout) this.rootView
                .findViewById(R.id.LLUplodPercent);
        percentText = (TextView) this.rootView.findViewById(R.id.TVPercent);

        failLayout = (RelativeLayout) this.rootView
                .findViewById(R.id.RLFailInfo);
        failImage = (ImageView) this.rootView.findViewById(R.id.IVUploadFail);
        retryButton = (Button) this.rootView.findViewById(R.id.retry_button);
        newTryButton = (Button) this.rootView.findViewById(R.id.trynew_button);
        failInfoLayout = (LinearLayout) this.rootView
                .findViewById(R.id.upload_fail);

        uploadingAnim = AnimationUtils.loadAnimation(this.activity,
                R.anim.audio_uploadding);
        uploadingAnim.setInterpolator(new LinearInterpolator());

        retryButton.setOnClickListener(new RetryClickListener(this));
        newTryButton.setOnClickListener(new NewTryClickListener(this));

        // A saved failure wins over a saved upload. Its notification is cancelled and the panel
        // opens in the failed state 5, so the retry and new-try buttons are visible.
        if (AudioSendView.failInfo != null) {
            serialNo = AudioSendView.failInfo.getString("upload_serial_no");
            NotificationManager notificationManager = (NotificationManager) this.activity
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationStatus.cancelNotification(notificationManager,
                    this.serialNo, 8);
            state = 5;
        } else if (AudioSendView.uploadInfo != null) {
            serialNo = AudioSendView.uploadInfo.getString("upload_serial_no");
            NotificationManager notificationManager = (NotificationManager) this.activity
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationStatus.cancelNotification(notificationManager,
                    this.serialNo, 7);
            // Redraws the percentage from the saved byte counts. updateProgress already sets state
            // 3; the next line repeats it.
            this.updateProgress(AudioSendView.uploadInfo.getLong("transferredSize"), AudioSendView.uploadInfo.getLong("allSize"));
            state = 3;
        }
        // refreshUi runs before instance is published, so the initial state is drawn first.
        refreshUi();
        instance = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.multimedia_firsttime_title).setMessage(
                this.activity.getString(
                        R.string.multimedia_timealert,
                        this.activity
                                .getString(R.string.mutlimedia_audio_cn)));
        builder.setPositiveButton(R.string.multimedia_yes,
                new PositiveDialogListener(this));
        builder.setNegativeButton(R.string.multimedia_no, null);
        dialog = builder.create();
    }

    /**
     * Sizes are fractions of a 380-unit design height. For example, with viewHeight 760 the tips
     * get a top margin of 45/380*760 = 90 px and a bottom margin of 70 px, and the upload circle
     * becomes 436 px square.
     */
    public final void layoutViews() {
        double viewHeight = ((InnerMultiMediaActivity) activity)
                .getViewHeight();

        ViewGroup.LayoutParams layout = tipsLayout.getLayoutParams();
        ViewGroup.MarginLayoutParams margin;
        // Layout params without margin support are wrapped in new MarginLayoutParams so that the
        // margins can be set.
        if (layout instanceof ViewGroup.MarginLayoutParams) {
            margin = (ViewGroup.MarginLayoutParams) layout;
        } else {
            margin = new ViewGroup.MarginLayoutParams(layout);
        }
        margin.bottomMargin = (int) (35 / 380.0 * viewHeight);
        margin.topMargin = (int) (45 / 380.0 * viewHeight);
        tipsLayout.setLayoutParams(margin);

        layout = uploadInfoLayout.getLayoutParams();
        layout.height = (int) (218 / 380.0 * viewHeight);
        layout.width = layout.height;
        uploadInfoLayout.setLayoutParams(layout);

        layout = failInfoLayout.getLayoutParams();
        if (layout instanceof ViewGroup.MarginLayoutParams) {
            margin = (ViewGroup.MarginLayoutParams) layout;
        } else {
            margin = new ViewGroup.MarginLayoutParams(layout);
        }
        margin.bottomMargin = (int) (64 / 380.0 * viewHeight);
        failInfoLayout.setLayoutParams(margin);

        layout = failImage.getLayoutParams();
        layout.height = (int) (98 / 380.0 * viewHeight);
        layout.width = layout.height;
        failImage.setLayoutParams(layout);

        layout = retryButton.getLayoutParams();
        // Button width is 0.4125 of the environment's fraction base, independent of height; height
        // at viewHeight 760 is 73/380*760 = 146 px.
        layout.width = (int) (Environment.getFractionBase(activity) * 0.4125D);
        layout.height = (int) (73 / 380.0 * viewHeight);
        retryButton.setLayoutParams(layout);

        layout = newTryButton.getLayoutParams();
        layout.width = (int) (Environment.getFractionBase(activity) * 0.4125D);
        layout.height = (int) (73 / 380.0 * viewHeight);
        newTryButton.setLayoutParams(layout);

        progressView.setViewPositions(viewHeight);
    }

    /**
     * Detaches and resets the animation, then reattaches and restarts it only if it was running;
     * otherwise it stays reset.
     */
    public final void refreshAnimation() {
        if (uploadingAnim != null)
            uploadingAnim.reset();
        uploadingImage.setAnimation(null);
        if (animating) {
            uploadingImage.setAnimation(uploadingAnim);
            uploadingAnim.start();
        } else {
            uploadingAnim.reset();
        }
        if(progressView!=null){
            progressView.simulateRelease();
        }
    }

    /**
     * State 6 shows the percentage and hides the tip and failure views. release treats it like
     * recording.
     */
    public final void showNewTry() {
        state = 6;
        refreshUi();
    }

    private void startUploadingAnim() {
        // The animating flag keeps a running animation from being restarted and the progress view
        // from being switched to uploading twice.
        if (uploadingImage != null && uploadingAnim != null && !animating) {
            uploadingImage.setVisibility(View.VISIBLE);
            uploadingImage.setAnimation(uploadingAnim);
            uploadingAnim.start();
            animating = true;
            progressView.showUploading();
        }
    }

    /**
     * Static so that outside callers holding an instance can stop the spinner; it clears animating
     * so startUploadingAnim can run again.
     */
    public static void hideUploadingAnim(AudioSendView service) {
        if (service.uploadingImage != null && service.uploadingAnim != null) {
            service.uploadingImage.setVisibility(View.GONE);
            service.uploadingImage.setAnimation(null);
            service.uploadingAnim.reset();
            service.animating = false;
            service.progressView.showIdle();
        }
    }

    /**
     * Cleanup depends on state. Recording (2) and state 6 go back to idle. Uploading (3) with a
     * pending request marks the request ready and counts a success. All other states leave the
     * upload alone.
     */
    public final void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        switch (state) {
        case 2:
        case 6:
            resetState();
            refreshUi();
            break;
        case 3:
            if (state == 3 && request != null) {
                request.setReady(true);
                UpgradeDictionary$StatisticsData.getInstance(activity).uploadSuccessCount++;
            }
            break;
        }

        // After this, every view reference below is nulled, so no UI method may be called on this
        // instance again.
        Environment.unbindDrawablesAndRecyle(rootView);
        instance = null;
        if (outputStream != null) {
            StreamUtil.closeStream(outputStream);
            outputStream = null;
        }
        uploadingAnim = null;
        speexInterface = null;

        dialog = null;

        activity = null;
        appContext = null;

        timerView = null;
        rootView = null;
        retryButton = null;
        newTryButton = null;
        failInfoLayout = null;
        residentTip = null;
        finished = true;
    }

    public static void setRequest(Request req) {
        AudioSendView.request = req;
    }

    /**
     * Sends action 14 with the serial number to the progress service, then calls stopService with
     * the same intent straight after.
     */
    public final void stopUpload() {
        Intent intent = new Intent(this.activity, NotifyProgressService.class);
        Bundle bundle = new Bundle();
        bundle.putString("upload_serial_no", serialNo);
        bundle.putInt("action", 14);
        intent.putExtras(bundle);
        this.activity.startService(intent);
        this.activity.stopService(intent);
    }

    /**
     * Clears saved upload info and cancels the request's work if there is a request; failInfo is
     * left as it is.
     */
    public static void cancelRequest() {
        AudioSendView.uploadInfo = null;
        if (request != null) {
            request.getWorkProcess().cancel();
        }
        request = null;
    }

    /**
     * refreshUi is called here, so callers that also call it redraw twice.
     */
    private void resetState() {
        state = -1;
        refreshUi();
    }

    /**
     * Sets view visibility for the current state. State 4, and any state not listed, changes
     * nothing. Always returns false.
     */
    private boolean refreshUi() {
        switch (state) {
        case -1:
        case 0:
        case 1:
            SogouIME.instance.refreshFunctionCandidates2();
            uploadInfoLayout.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            // Only the idle states reset the progress and timer views, clearing what the last
            // recording left behind.
            progressView.reset();
            timerView.reset();
            percentLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);

            residentTip.setVisibility(View.VISIBLE);
            residentTip.setText(R.string.multimedia_voice_tip_press);
            break;
        case 2: // recording
            progressView.setVisibility(View.VISIBLE);
            uploadInfoLayout.setVisibility(View.VISIBLE);

            percentLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);

            residentTip.setVisibility(View.VISIBLE);
            residentTip.setText(R.string.multimedia_voice_tip_stop);
            break;
        case 3: // uploading
            progressView.setVisibility(View.VISIBLE);
            uploadInfoLayout.setVisibility(View.VISIBLE);

            percentLayout.setVisibility(View.VISIBLE);

            residentTip.setVisibility(View.GONE);
            // Refreshes the input method's function candidates when the upload view appears, as
            // the idle case also does.
            SogouIME.instance.refreshFunctionCandidates2();
            failLayout.setVisibility(View.GONE);
            break;
        case 5: // upload failed
            uploadInfoLayout.setVisibility(View.GONE);

            residentTip.setText(R.string.multimedia_upload_fail_tip);
            residentTip.setVisibility(View.VISIBLE);

            failLayout.setVisibility(View.VISIBLE);

            percentLayout.setVisibility(View.GONE);
            // The failed state hides the whole progress area and leaves only the tip and the retry
            // and new-try controls.
            progressView.setVisibility(View.GONE);
            break;
        // State 6 touches only three views; the rest keep their visibility from the previous
        // state.
        case 6:
            percentLayout.setVisibility(View.VISIBLE);
            residentTip.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * Tries 16 kHz first. If construction throws or the recorder is not initialized, it releases
     * the recorder and retries at 8 kHz. It returns true only when the final recorder is
     * initialized.
     */
    private boolean initRecorder() {
        boolean isSuccess = false;
        try {
            sampleRate = 16000;
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, audioFormat,
                    channelConfig);
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        sampleRate, audioFormat, channelConfig, bufferSize);
            } catch (Exception e) {
                audioRecord = null;
            }
            if (audioRecord == null
                    || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                if (audioRecord != null) {
                    audioRecord.release();
                }
                // The 8 kHz attempt is outside the inner try, so if it throws, the outer catch
                // returns false.
                sampleRate = 8000;
                bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                        audioFormat, channelConfig);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        sampleRate, audioFormat, channelConfig, bufferSize);
            }
            // A negative error code from getMinBufferSize makes this allocation throw, which the
            // outer catch turns into false.
            buffer = new byte[bufferSize];

            isSuccess = audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
            if (!isSuccess) {
                audioRecord.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Both paths share one millisecond stamp, so calls in the same millisecond get the same names.
     * Anything already at either path, file or directory, is deleted first.
     */
    private boolean prepareFiles() {
        boolean isSuccess = true;
        fileStamp = String.valueOf(System.currentTimeMillis());
        pcmPath = Environment.audioDir + fileStamp + ".pcm";
        encodedPath = Environment.audioDir + fileStamp + "_encoded.pcm";

        File encodedFile = new File(encodedPath);
        if (encodedFile.exists()) {
            if (encodedFile.isDirectory()) {
                FileOperator.deleteDir(encodedFile);
            } else {
                FileOperator.deleteFile(encodedFile);
            }
        }

        File pcmFile = new File(pcmPath);
        if (pcmFile.exists()) {
            if (pcmFile.isDirectory()) {
                FileOperator.deleteDir(pcmFile);
            } else {
                FileOperator.deleteFile(pcmFile);
            }
        }
        try {
            pcmFile.createNewFile();
            outputStream = new FileOutputStream(pcmFile);
        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
        }
        // On failure the recorder is stopped and released, the state returns to idle without a
        // redraw, and message 10 goes to the handler.
        if (!isSuccess) {
            audioRecord.stop();
            audioRecord.release();
            this.state = -1;
            handler.sendEmptyMessage(10);
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    public final void startRecording() {
        // The start counter goes up whether or not the recorder initializes.
        UpgradeDictionary$StatisticsData.getInstance(appContext).recordStartCount++;
        if (initRecorder()) {
            // Recording is marked before the files exist; if prepareFiles fails, it resets the
            // state to -1 itself.
            state = 2;
            refreshUi();
            if (prepareFiles()) {
                timerView.setVisibility(View.VISIBLE);
                // The timer appears and the worker thread starts only when both the recorder and
                // the output file are ready.
                new UploadThread(this, (byte) 0).start();
            }
        } else {
            progressView.reset();
            // Message 7 tells the handler that the recorder could not start.
            handler.obtainMessage(7)
                    .sendToTarget();
        }
    }

    /**
     * Each panel has its own handler that holds a reference back to it; prepareFiles and
     * startRecording post message codes to it.
     */
    public Handler handler = new UploadHandler(this);

    public final void updateProgress(long transferred, long total) {
        state = 3;
        refreshUi();
        // the first 5% is shown when uploading starts, so the transfer fills the remaining 95%
        int percent = (int) ((total != 0 ? transferred * 100 / total : 0) * 95 / 100);
        // A complete transfer would give 95, shown as "100%". Capping at 94 makes this method show
        // at most "99%".
        if (percent == 95) {
            percent = 94;
        }
        percentText.setText((percent + 5) + "%");
    }

    public final void startUploading() {
        startUploadingAnim();
        SogouIME.instance.refreshFunctionCandidates2();
        state = 3;
        refreshUi();
        // Starts the display at the 5% that updateProgress adds on top of the transfer share.
        percentText.setText("5%");
    }

    public final void cancelUpload() {
        // State 4 has no case in refreshUi, so the views stay as they were; both static bundles
        // are cleared.
        state = 4;
        failInfo = AudioSendView.uploadInfo = null;
        refreshUi();
    }

    public final void onUploadResult(Bundle bundle) {
        // A bundle without "uploadResult" defaults to 1, which falls through to the general
        // failure message.
        switch (bundle.getInt("uploadResult", 1)) {
        case 33:
            Toast.makeText(appContext, R.string.multimedia_connection_fail,
                    Toast.LENGTH_SHORT).show();
            break;
        case 38:
            Toast.makeText(appContext, R.string.multimedia_no_network,
                    Toast.LENGTH_SHORT).show();
            break;
        default:
            Toast.makeText(appContext,
                    R.string.multimedia_upload_fail_other_reason,
                    Toast.LENGTH_SHORT).show();
            break;
        }
        state = 5;
        // The result bundle is kept statically so that a new panel opens in the failed state with
        // its serial number.
        AudioSendView.failInfo = bundle;
        AudioSendView.uploadInfo = null;
        refreshUi();
    }

    public static void setFailInfo(Bundle info) {
        AudioSendView.failInfo = info;
        AudioSendView.uploadInfo = null;
    }

    public static void setUploadingInfo(Bundle info) {
        AudioSendView.failInfo = null;
        AudioSendView.uploadInfo = info;
    }

    public static int getMode(AudioSendView service) {
        return service.mode;
    }

    /**
     * Setters like this one return the assigned value, the way an assignment expression does.
     */
    public static int setState(AudioSendView service, int state) {
        service.state = state;
        return state;
    }

    public static long getUploadedSize(AudioSendView service) {
        return service.uploadedSize;
    }

    public static long setRecordedTime(AudioSendView service, long time) {
        service.recordedTime = time;
        return time;
    }

    public static Activity getActivity(AudioSendView service) {
        return service.activity;
    }

    public static Context getAppContext(AudioSendView service) {
        return service.appContext;
    }

    public static AudioRecord getAudioRecord(AudioSendView service) {
        return service.audioRecord;
    }

    public static Bundle getFailInfo() {
        return AudioSendView.failInfo;
    }

    public static TextView getPercentText(AudioSendView service) {
        return service.percentText;
    }

    /**
     * Always returns null after clearing the shared request.
     */
    public static Request clearRequest() {
        request = null;
        return null;
    }

    public static TimerRecView getTimerView(AudioSendView service) {
        return service.timerView;
    }

    public static SpeexIMEInterface getSpeexInterface(AudioSendView service) {
        return service.speexInterface;
    }

    public static FileOutputStream getOutputStream(AudioSendView service) {
        return service.outputStream;
    }

    public static String getPcmPath(AudioSendView service) {
        return service.pcmPath;
    }

    public static String setSerialNo(AudioSendView service, String serialNo) {
        service.serialNo = serialNo;
        return serialNo;
    }

    public static byte[] getBuffer(AudioSendView service) {
        return service.buffer;
    }

    public static int getState(AudioSendView service) {
        return service.state;
    }

    public static long getRecordedTime(AudioSendView service) {
        return service.recordedTime;
    }

    public static long setUploadedSize(AudioSendView service, long size) {
        service.uploadedSize = size;
        return size;
    }

    /**
     * Drops the reference without releasing the recorder; always returns null.
     */
    public static AudioRecord clearAudioRecord(AudioSendView service) {
        service.audioRecord = null;
        return null;
    }

    /**
     * Same effect as clearFailInfo, but returns null.
     */
    public static Bundle consumeFailInfo() {
        AudioSendView.failInfo = null;
        return null;
    }

    public static String getEncodedPath(AudioSendView service) {
        return service.encodedPath;
    }

    public static void startUploadAnim(AudioSendView service) {
        service.startUploadingAnim();
    }

    /**
     * Passes through refreshUi's result, which is always false.
     */
    public static boolean refreshViews(AudioSendView service) {
        return service.refreshUi();
    }

    /**
     * Returns the rate initRecorder settled on, 16000 or 8000, or 0 before any recording.
     */
    public static int getSampleRate(AudioSendView view) {
        return view.sampleRate;
    }

    public static boolean isFinished(AudioSendView view) {
        return view.finished;
    }

    public static String getSerialNo(AudioSendView view) {
        return view.serialNo;
    }

    public static int getBufferSize(AudioSendView view) {
        return view.bufferSize;
    }

    public static void clearFailInfo() {
        failInfo = null;
    }

}
