/*
 * Dialog button handler that asks the host's BackgroundService to cancel the upgrade dialog's
 * current request.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.settings.UpgradeDictDialog;

//  取消更新
final class CancelRequestClickListener implements DialogInterface.OnClickListener{
    private DictDialogHandler handler;
    CancelRequestClickListener(DictDialogHandler handler1) {
        handler = handler1;
    }
    
    /**
     * The service and the request are looked up through the handler's dialog on each click, so the
     * request current at click time is the one cancelled.
     */
    public final void onClick(DialogInterface dialog, int whichButton) {
        BackgroundService.getInstance(UpgradeDictDialog.getHostContext(handler.dialog))
                .cancelRequest(UpgradeDictDialog.getRequest(handler.dialog));
    }
    
}
