/*
 * When the progress dialog is dismissed, cancels the downloader's download task if one has been
 * set.
 */
package unnamed;

import android.content.DialogInterface;

final class ProgressDismissListener implements DialogInterface.OnDismissListener {
    private UpdateDownloader owner;

    ProgressDismissListener(UpdateDownloader downloader) {
        owner = downloader;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface) {
        if (owner.downloadTask != null)
            owner.downloadTask.cancel();
    }
}
