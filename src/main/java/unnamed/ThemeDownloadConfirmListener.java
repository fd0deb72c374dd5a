/*
 * Dialog click that fetches request 14 from the background service, stores it on the theme view
 * and releases its theme controller.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.settings.internet.ThemeDimCodeController;

final class ThemeDownloadConfirmListener implements DialogInterface.OnClickListener {
    private ThemeResultView owner;

    ThemeDownloadConfirmListener(ThemeResultView owner) {
        this.owner = owner;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        owner.request = BackgroundService.getInstance(owner.context).resumeRequest(14);
        // A null request leaves dimCodeController as it was; otherwise the cast requires request
        // 14's work process to be a ThemeDimCodeController.
        if (owner.request != null) {
        	owner.dimCodeController = (ThemeDimCodeController)owner.request.getWorkProcess();
        	owner.dimCodeController.release();
        }
	}
}
