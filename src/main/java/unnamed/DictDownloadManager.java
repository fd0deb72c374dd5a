/*
 * Starts or rejoins the background dictionary download request of type 2 and registers itself as
 * that request's foreground listener. startDownload first creates the dictionary directory. It
 * then either inserts a new request with a fresh DicDownloadController, or resumes the queued one
 * and reuses its controller. Each listener callback only posts a numbered message to handler,
 * leaving all handling to DownloadHandler.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.DicDownloadController;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

import java.io.File;

public final class DictDownloadManager implements ForegroundWindowListener {
	/**
	 * The request in use; replaced on each startDownload.
	 */
	Request request;
	private DicDownloadController downloadController;
	AlertDialog dialog;
	/**
	 * Created once by initProgressDialog and reused afterwards.
	 */
	ThemedProgressDialog progressDialog;
	Context context;
	DialogInterface.OnClickListener cancelListener = new DefaultClickListener();
	Handler handler = new DownloadHandler(this);
	
	public DictDownloadManager(Context context) {
		this.context = context;
	}

	public final void startDownload() {
		ensureDictDir();
		// A result of -1 takes the path that builds and inserts a new request.
		if (BackgroundService.getInstance(context).findRequestIndex(2) == -1) {
		    downloadController = new DicDownloadController(context);
			downloadController.setListener(this);
			initProgressDialog();
			request = Request.Builder.build(2, null, null, null, downloadController, downloadController, true);
			DicDownloadController.bindRequest();
			// Messages are sent only when insertion returns a positive value; when the running
			// request has type 5, code 10 is sent instead of 0.
			if (BackgroundService.getInstance(context).insertRequest(request) > 0) {
				if (BackgroundService.getInstance(context).getRunningRequestType() != 5)
					handler.sendEmptyMessage(0);
                else
                    handler.sendEmptyMessage(10);
			}
		} else {
			// Resuming reuses the existing request's controller and re-registers this manager as
			// its foreground listener before releasing the request.
			request = BackgroundService.getInstance(context).resumeRequest(2);
			if (request != null) {
				downloadController = (DicDownloadController)request.getWorkProcess();
				initProgressDialog();
				request.setForegroundListener(this);
				request.release();
			}
		}
	}
	
	/**
	 * Always returns true. A failed mkdirs returns false rather than throwing, so the catch covers
	 * only thrown errors.
	 */
	private static boolean ensureDictDir() {
		File dictFile = new File(Environment.appFilesDir + "/dict/");
        if (!dictFile.exists()) {
            try {
                dictFile.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
	}
	
    final void initProgressDialog() {
        // Later calls keep the first dialog and its settings untouched.
        if (progressDialog == null) {
            SettingManager settingManager = SettingManager.getInstance(context);
            progressDialog = settingManager.getAlertProgressDialog(context);
            progressDialog.setTitle(R.string.title_dict_download);
            progressDialog.setIcon(R.drawable.logo);
            progressDialog.setMessage(context.getString(R.string.msg_dict_downloading));
            progressDialog.setStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            // Spinner dialog that the user cannot cancel.
            progressDialog.setCancelable(false);
        }
    }

    @Override
    public final void onStart2() {
        handler.sendEmptyMessage(9);
    }

    @Override
    public final void onSuspend() {
        handler.sendEmptyMessage(8);
    }

    @Override
    public final void onResume2() {
        // Queues 9 before 0, the same pair that onStart2 followed by onWorkStart would send.
        handler.sendEmptyMessage(9);
        handler.sendEmptyMessage(0);
    }

    @Override
    public final void onWorkStart() {
        handler.sendEmptyMessage(0);
    }

    @Override
    public final void onResult(int result) {
        // The result code travels in arg1 under code 4.
        Message msg = new Message();
        msg.what = 4;
        msg.arg1 = result;
        handler.sendMessage(msg);
    }

	@Override
	public final void onComplete() {
	}
	
}
