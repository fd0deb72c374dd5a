/*
 * Main-thread handler that maps numbered messages onto the theme view's progress, alert and retry
 * dialogs and its install step. It reads and replaces dialogs held on the view: downloadDialog is
 * created on demand by prepareDownloadDialog, while confirmDialog and pendingDialog are built once
 * through SettingManager and then reused with new buttons and text. Several cases check the view's
 * paused flag and skip showing dialogs while it is set.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.SettingManager;

final class ThemeDownloadHandler extends Handler {
    final ThemeResultView owner;

    ThemeDownloadHandler(ThemeResultView owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what) 
        {
        // 105 closes the progress dialog. When neither paused nor installing, it shows the wait
        // dialog and posts the install so that it runs on a later pass of the message loop;
        // otherwise it installs right away.
        case 105: {
            if (owner.downloadDialog != null && owner.downloadDialog.isShowing()) {
                owner.downloadDialog.dismiss();
            }
            if (!owner.paused && !owner.installing) {
                owner.showWaitDialog(owner.context.getString(R.string.progressdialog_msg_start_theme));
                post(new ThemeDialogRefreshTask(this));
            } else {
                ThemeResultView.installTheme(owner, owner.themePath, owner.installing);
            }
        }
        break;
        case 111: {
            // 111 installs at once without a wait dialog.
            ThemeResultView.installTheme(owner, owner.themePath, owner.installing);
        }
        break;
        case 110:
            if (!owner.paused) {
                owner.showAlertDialog(owner.context.getString(R.string.msg_without_sd));
            }
            break;
        case 109: {
            // Unlike 105 and 101, this also nulls a showing dialog, so a later 100 builds a fresh
            // one.
            if (owner.downloadDialog != null && owner.downloadDialog.isShowing()) {
                owner.downloadDialog.dismiss();
                owner.downloadDialog = null;
            }
            if (!owner.paused) {
                owner.showAlertDialog(owner.context.getString(R.string.theme_download_fail_url_error));
            }
        }
        break;
        case 100:
            // A non-zero arg1 sets progress from arg1 and max from arg2; an arg1 of 0 only shows
            // the dialog. Nothing is shown while the activity is finishing.
            if (msg.arg1 != 0 && owner.downloadDialog != null) {
                owner.downloadDialog.setProgress(msg.arg1);
                owner.downloadDialog.setMax(msg.arg2);
            }
            if (owner.downloadDialog != null && !owner.activity.isFinishing()) {
                owner.downloadDialog.show();
            }
            if (owner.downloadDialog == null && !owner.activity.isFinishing()) {
                // prepareDownloadDialog must assign downloadDialog before show is called; the new
                // dialog gets no progress from this message.
                ThemeResultView.prepareDownloadDialog(owner);
                owner.downloadDialog.show();
            }
            break;
        case 101:
            if (owner.finishDialog != null && owner.finishDialog.isShowing()) {
                owner.finishDialog.dismiss();
            }
            if (owner.downloadDialog != null && owner.downloadDialog.isShowing()) {
                owner.downloadDialog.dismiss();
            }
            break;
        // 102 to 104 act only on a showing dialog: 102 sets progress from arg1, 103 sets max from
        // arg2, and 104 sets max from arg1.
        case 102:
            if (owner.downloadDialog != null && owner.downloadDialog.isShowing()) {
                owner.downloadDialog.setProgress(msg.arg1);
            }
            break;
        case 103:
            if (owner.downloadDialog != null && owner.downloadDialog.isShowing()) {
                owner.downloadDialog.setMax(msg.arg2);
            }
            break;
        case 104:
            if (owner.downloadDialog != null && owner.downloadDialog.isShowing()) {
                owner.downloadDialog.setMax(msg.arg1);
            }
            break;
        case 108:
            if (owner.downloadDialog != null && owner.downloadDialog.isShowing()) {
                owner.downloadDialog.dismiss();
            }
            if (!owner.paused) {
            	String errorMessage = owner.context.getString(R.string.theme_download_fail_network);
            	if(owner.confirmDialog == null) {
            		SettingManager manager = SettingManager.getInstance(owner.activity);
            		owner.confirmDialog = manager.getAlertDialog(owner.activity);
            	}
            	if (owner.downloadDialog!= null && owner.downloadDialog.isShowing() == true) {
                    owner.downloadDialog.dismiss();                    
                }
            	// Because the dialog is reused, buttons and message are set again on each show:
            	// the negative button opens Settings and the positive button, labelled cancel,
            	// does nothing.
            	owner.confirmDialog.setTitle(R.string.sogou_settingguide_dialogtitle);
            	owner.confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, owner.context.getString(R.string.msg_network_settings), new OpenSettingsListener(owner));
                owner.confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, owner.context.getString(R.string.cancel), new CancelNoOpClickListener());
                owner.confirmDialog.setMessage(errorMessage);
                owner.confirmDialog.show();
            }
            break;
        case 106:
            // 106 only builds the progress dialog and does not show it.
            ThemeResultView.prepareDownloadDialog(owner);
            break;
        case 115: {
            // Unlike 108, this file-error dialog shows even while paused; its positive button
            // retries the download and its negative button does nothing.
            String errorMessage = owner.context.getString(R.string.msg_theme_file_error);
            if(owner.pendingDialog == null) {
            	SettingManager manager = SettingManager.getInstance(owner.activity);
            	owner.pendingDialog = manager.getAlertDialog(owner.activity);
            }
            if (owner.downloadDialog!= null && owner.downloadDialog.isShowing() == true) {
                owner.downloadDialog.dismiss();                    
            }
            owner.pendingDialog.setTitle(R.string.sogou_settingguide_dialogtitle);
            owner.pendingDialog.setButton(DialogInterface.BUTTON_POSITIVE, owner.context.getString(R.string.voice_restart_listen), new ThemeRetryClickListener(owner));
            owner.pendingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, owner.context.getString(R.string.cancel), new FileErrorNoOpClickListener());
            owner.pendingDialog.setMessage(errorMessage);
            owner.pendingDialog.show();
        }
        break;
        case 113:
            // The decoded preview image stays held in barcodeBitmap and becomes the image view's
            // background.
            owner.barcodeBitmap = BitmapFactory.decodeFile(Environment.tempPreviewQrFile);
            owner.barcodeImage.setBackgroundDrawable(new BitmapDrawable(owner.barcodeBitmap));
            break;
        case 114:
            // 114 is accepted but does nothing.
            break;
        default:
            break;
        }
    }
}
