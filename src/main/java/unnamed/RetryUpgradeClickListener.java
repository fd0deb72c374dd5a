/*
 * Keep-waiting button of the network-busy prompt. It posts to the upgrade dialog's handler, which
 * processes the two messages in the order sent, so the progress dialog is rebuilt before it is
 * shown.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.settings.UpgradeDictDialog;

//  继续等待
final class RetryUpgradeClickListener implements DialogInterface.OnClickListener{
    private DictDialogHandler handler;
    RetryUpgradeClickListener(DictDialogHandler handler1) {
        handler = handler1;
    }
    public final void onClick(DialogInterface dialog, int whichButton) {
        // 3: refresh the progress, 0: show the progress dialog again
        UpgradeDictDialog.getHandler(handler.dialog).sendEmptyMessage(3);
        UpgradeDictDialog.getHandler(handler.dialog).sendEmptyMessage(0);
    }
    
}
