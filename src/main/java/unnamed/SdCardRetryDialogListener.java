/*
 * Retry button for the SD-card prompt. It resends the currently selected app to the handler as
 * message 105, which checks storage again and either starts the download or shows the prompt once
 * more. Nothing is sent when no app is selected.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Message;

import com.sohu.inputmethod.platform.PlatformAppDownloadActivity;

public final class SdCardRetryDialogListener implements DialogInterface.OnClickListener {
	private PlatformAppDownloadActivity activity;
	
	public SdCardRetryDialogListener(PlatformAppDownloadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (PlatformAppDownloadActivity.getSelectedAppInfo(activity) == null) {
			return;
		}
		Message msg = PlatformAppDownloadActivity.getHandler(activity).obtainMessage();
        msg.what = 105;
        msg.obj = PlatformAppDownloadActivity.getSelectedAppInfo(activity);
        PlatformAppDownloadActivity.getHandler(activity).sendMessage(msg);
	}
}
