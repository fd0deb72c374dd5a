/*
 * Holds the state of one download from a URL to pathPrefix plus fileName, and turns
 * foreground-window events into numbered messages for its handler. This class sends what 0, 1, 5
 * and 6; ProgressListener sends 2 to 4. The progress dialog is built on demand: its negative
 * button clears the callback, dismissing it cancels the download task, and cancelling it goes to
 * UpdateProgressCancelListener. The listener classes read and write the package-visible fields
 * directly, so they share this object's state.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.HttpClients$Interfaces$TransferListener;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

public final class UpdateDownloader implements ForegroundWindowListener {
    public String filePath;
    public String pathPrefix;
    public Context context;
    public String url;
    String title;
    String extension;
    public HttpClients$Interfaces$TransferListener transferListener;
    HotDictManager callback;
    public Request request;
    public FileDownloadProcess downloadTask;
    public DialogInterface.OnClickListener cancelListener;
    public Handler handler;
    double lastProgress;
    ThemedProgressDialog progressDialog;
    public AlertDialog resultDialog;

    public UpdateDownloader(Context context, String url, String title,
            String pathPrefix, String fileName, String type, HotDictManager c) {
	    // Calls the private constructors first, then sets the callback last.
	    this(context,  url,  title,  pathPrefix,  fileName,  type);
	    callback = c;
	}
    private UpdateDownloader(Context context, String url, String title,
            String pathPrefix, String fileName, String type) {
        this(context);
        this.url = url;
        this.title = title;
        this.extension = type;
        this.pathPrefix = pathPrefix;
        // No separator is inserted, so for example "/sdcard/dict/" + "a.apk" needs the trailing
        // slash on pathPrefix.
        filePath = pathPrefix + fileName;
    }

    private UpdateDownloader(Context context) {
        // The listeners and handler are created here and keep a reference to this object, so they
        // exist before any dialog or transfer uses them.
        cancelListener = new UpdateDialogClickListener(this);
        handler = new UpdateDownloadHandler(this);
        this.context = context;
        transferListener = new ProgressListener(this);
    }

    public final void dismissDialogs() {
        // The isShowing checks mean only dialogs currently on screen are dismissed; the task is
        // cancelled either way.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (resultDialog != null && resultDialog.isShowing())
            resultDialog.dismiss();
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    public final void showProgressDialog() {
        // The dialog is built once and then reused; its maximum starts at 0, before the total size
        // is known.
        if (progressDialog == null) {
            SettingManager.getInstance(context);
            progressDialog = SettingManager.getAlertProgressDialog(context);
            progressDialog.setTitle(title);
            progressDialog.setIcon(R.drawable.logo);
            progressDialog.setMessage(context
                    .getString(R.string.msg_file_downloading));
            progressDialog.setMax(0);
            progressDialog.setProgress(0);
            progressDialog
                    .setStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context
                    .getString(R.string.cancel), cancelListener);
        }
        // The dismiss and cancel listeners are attached again on every call, including when an
        // existing dialog is reused.
        if (progressDialog != null) {
            progressDialog
                    .setOnDismissListener(new ProgressDismissListener(this));
            progressDialog
                    .setOnCancelListener(new UpdateProgressCancelListener(this));
        }
    }

    // Drops any pending message of the same kind and builds a fresh one.
    final Message createMessage(int i, int j, int k) {
        handler.removeMessages(i);
        Message message = handler.obtainMessage(i, j, k);
        if (message == null) {
            message = new Message();
            message.what = i;
            message.arg1 = j;
            message.arg2 = k;
        }
        return message;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onResult(int i) {
        // Sends the result code in arg1 under what 5; going through createMessage replaces any
        // result message not yet delivered.
        handler.sendMessage(createMessage(5, i, 0));
    }

    @Override
    public final void onResume2() {
        // Resuming sends the same pair as onStart2 followed by onWorkStart, in that order: 6, then
        // 0.
        handler.sendEmptyMessage(6);
        handler.sendEmptyMessage(0);
    }

    @Override
    public final void onStart2() {
        handler.sendEmptyMessage(6);
    }

    @Override
    public final void onSuspend() {
        handler.sendEmptyMessage(1);
    }

    @Override
    public final void onWorkStart() {
        handler.sendEmptyMessage(0);
    }

    static boolean isApkFile(UpdateDownloader that) {
        // Returns true only when filePath is set and the extension is "apk", ignoring case.
        return ((that.filePath != null) &&  (that.extension != null) && (that.extension.equalsIgnoreCase("apk")));
    }
}
