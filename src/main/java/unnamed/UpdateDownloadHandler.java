package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.util.CommonUtil;

/**
 * Applies download events to the owner's dialogs on the looper thread, chosen by message code.
 */
final class UpdateDownloadHandler extends Handler {
    private UpdateDownloader owner;

    UpdateDownloadHandler(UpdateDownloader downloader) {
        super();
        owner = downloader;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        default:
            break;

        case 6:
            owner.showProgressDialog();
            break;

        // Messages 2 to 4 need showProgressDialog to have run first.
        case 2:
            owner.progressDialog.setMax(message.arg1);
            break;

        case 3:
            owner.progressDialog.setProgress(message.arg1);
            owner.progressDialog.setMax(message.arg2);
            break;

        case 4:
            owner.progressDialog.setProgress(message.arg1);
            break;

        // Acts only while the progress dialog shows. A result that arrives after it closes is
        // dropped.
        case 5:
            if (owner.progressDialog != null && owner.progressDialog.isShowing())
            {
            	owner.progressDialog.dismiss();
            	int i = message.arg1;
            	SettingManager.getInstance(owner.context);
                owner.resultDialog = SettingManager.getAlertDialog(owner.context);
                owner.resultDialog.setTitle(R.string.title_update_software);
                // Code 24 installs the APK without showing the result dialog. Any other code shows
                // the failure message.
                if(i == 24){
                	if(UpdateDownloader.isApkFile(owner)){
                		CommonUtil.installAPK(owner.context, owner.filePath);
                	}
                }
                else {
                    owner.resultDialog.setMessage(owner.context.getString(R.string.msg_internet_fail));
                    owner.resultDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            owner.context.getString(R.string.ok), owner.cancelListener);
                    owner.resultDialog.show();
                }
            }
            break;

        case 1:
            if (owner.progressDialog != null && owner.progressDialog.isShowing())
                owner.progressDialog.dismiss();
            break;

        // Needs downloadTask to be set. A zero total keeps the current max and progress.
        case 0:
            int j = owner.downloadTask.getTotalSize();
            int k = owner.downloadTask.getTransferredSize();
            if (j != 0)
            {
                owner.progressDialog.setMax(j);
                owner.progressDialog.setProgress(k);
            }
            owner.progressDialog.show();
            break;
        }
    }
}
