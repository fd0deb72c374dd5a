/*
 * When the dialog is cancelled, asks the downloader's callback to reset its ad-shown state, then
 * clears the callback so later dialog events skip it.
 */
package unnamed;

import android.content.DialogInterface;

public final class UpdateCancelListener implements DialogInterface.OnCancelListener {
    private UpdateDownloader owner;

    public UpdateCancelListener(UpdateDownloader downloader) {
        owner = downloader;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        if (owner.callback != null)
            owner.callback.resetAdShown();
        owner.callback = null;
    }
}
