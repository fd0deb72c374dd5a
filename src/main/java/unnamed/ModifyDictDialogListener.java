/*
 * Dialog button handler that clears notification 1, shows a system-level dialog saying the
 * dictionary change is in progress, and applies the pending change on a new thread. When
 * applyAndClear returns, the dialog's text switches to the done message. The dialog is built and
 * shown on the calling thread; only the dictionary work runs in the background.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.WindowManager;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService$ModifyDictWork;
import com.sohu.inputmethod.settings.AutoUpgradeReceiver;

public final class ModifyDictDialogListener
        implements android.content.DialogInterface.OnClickListener {
    private AutoUpgradeReceiver receiver;

    public ModifyDictDialogListener(AutoUpgradeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NotificationManager notificationManager = (NotificationManager) AutoUpgradeReceiver
                .getContext(receiver).getSystemService(
                        Context.NOTIFICATION_SERVICE);
        // Notification 1 is the id UpgradeNotifyHandler uses for the backup and hot-dictionary
        // notices.
        notificationManager.cancel(1);
        // The builder gets the receiver's Context rather than an Activity, which is why the window
        // type is changed before showing.
        AlertDialog configDialog = new AlertDialog.Builder(
                AutoUpgradeReceiver.getContext(receiver))
                .setIcon(R.drawable.logo)
                .setNegativeButton(R.string.ok, null)
                .setTitle(R.string.title_dict_modify)
                .setMessage(
                        AutoUpgradeReceiver.getContext(receiver).getString(
                                R.string.txt_modify_working)).create();
        // TYPE_SYSTEM_ALERT lets the dialog appear without an Activity window token. It must be
        // set before show, and the app needs the system alert window permission for it.
        configDialog.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // FLAG_ALT_FOCUSABLE_IM flips how the window relates to the input method compared with its
        // focusable setting, so the dialog and the soft keyboard do not fight over focus.
        configDialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The clicked dialog is dismissed before the new one is shown, so the two do not stack.
        dialog.dismiss();
        configDialog.show();
        // The dictionary work runs off the main thread, and the message switches to done on the
        // main thread once applyAndClear returns.
        final Handler mainHandler = new Handler();
        new Thread() {
            @Override
            public void run() {
                BackgroundService$ModifyDictWork.getInstance(
                        ).applyAndClear();
                // Posting through the handler is needed because the dialog may only be changed on
                // the thread that created it.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        configDialog.setMessage(AutoUpgradeReceiver.getContext(receiver).getString(
                                R.string.txt_modify_done));
                    }
                });
            }
        }.start();
    }
}
