/*
 * Negative-button callback of the upgrade warning dialog built by LoginHandler. It asks the
 * BackgroundService instance for this activity to cancel the request that LoginActivity holds.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.settings.LoginActivity;

final class TryLaterListener implements DialogInterface.OnClickListener {
    private LoginHandler handler;

    TryLaterListener(LoginHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LoginActivity ctx = this.handler.activity;
        BackgroundService.getInstance(ctx).cancelRequest(LoginActivity.getRequest(this.handler.activity));
    }
}
