/*
 * Dialog button callback that ends the login screen owned by a LoginHandler, first setting result
 * -1 (Activity.RESULT_OK) so the caller receives a success code.
 */
package unnamed;

import android.content.DialogInterface;

final class FinishWithResultListener implements DialogInterface.OnClickListener {
    private LoginHandler handler;

    FinishWithResultListener(LoginHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.handler.activity.setResult(-1);
        this.handler.activity.finish();
    }
}
