/*
 * Turns transfer callbacks into messages for the downloader's handler: what 2 carries the total
 * size, what 3 carries throttled progress, and what 4 signals completion.
 */
package unnamed;

import com.sohu.inputmethod.internet.HttpClients$Interfaces$TransferListener;

final class ProgressListener implements HttpClients$Interfaces$TransferListener {
    private UpdateDownloader owner;

    ProgressListener(UpdateDownloader downloader) {
        owner = downloader;
    }

    @Override
    public final void onComplete(int i, int j) {
        owner.handler.sendMessage(owner.createMessage(4, i, j));
    }

    @Override
    public final void onProgress(int i, int j) {
        // Only report when progress grew by more than 5%
        if ((double)i/j > owner.lastProgress + 0.05D)
        {
            owner.handler.sendMessage(owner.createMessage(3, i, j));
            // For example, with j = 1000, i = 40 gives 0.04, which is not above 0.05, so nothing
            // is sent; i = 60 is sent and raises the threshold to 0.11.
            owner.lastProgress = (double)i/j;
        }
    }

    @Override
    public final void onSizeKnown(int i) {
        owner.handler.sendMessage(owner.createMessage(2, i, 0));
        // Resetting the baseline means the next progress report is measured from zero.
        owner.lastProgress = 0.0D;
    }
}
