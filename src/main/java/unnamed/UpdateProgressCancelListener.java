package unnamed;

import android.content.DialogInterface;

final class UpdateProgressCancelListener implements DialogInterface.OnCancelListener {
    private UpdateDownloader owner;

    UpdateProgressCancelListener(UpdateDownloader downloader) {
        owner = downloader;
    }

    /**
     * Notifies the callback at most once, then clears it so repeated cancels do nothing.
     */
    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        if (owner.callback != null)
            owner.callback.resetAdShown();
        owner.callback = null;
    }
}
