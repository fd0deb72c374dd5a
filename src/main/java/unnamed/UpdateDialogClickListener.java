/*
 * Handler for the progress dialog's negative button: asks the downloader's callback to reset its
 * ad-shown state, then clears the callback.
 */
package unnamed;

import android.content.DialogInterface;

final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    private UpdateDownloader owner;

    UpdateDialogClickListener(UpdateDownloader downloader) {
        owner = downloader;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        if (owner.callback != null)
            owner.callback.resetAdShown();
        owner.callback = null;
    }
}
