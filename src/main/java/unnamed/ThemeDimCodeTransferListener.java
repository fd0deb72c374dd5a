/*
 * Relays download events for the theme code controller. Progress and completion first store total
 * and downloaded sizes on the controller. Each event then goes to the controller's own transfer
 * listener if one is set, otherwise, when the controller is ready, to notifyProgress, with the
 * controller marked pending cancel after every event handled that way.
 */
package unnamed;

import com.sohu.inputmethod.internet.HttpClients$Interfaces$TransferListener;
import com.sohu.inputmethod.internet.HttpClients;
import com.sohu.inputmethod.settings.internet.ThemeDimCodeController;

/**
 * 下载维度码过程的内部管理，用于将下载进度通知给接口请求者
 *
 */
public final class ThemeDimCodeTransferListener implements HttpClients$Interfaces$TransferListener {

    private ThemeDimCodeController codeController;
    
    public ThemeDimCodeTransferListener(ThemeDimCodeController codeController) {
        this.codeController = codeController;
    }

    @Override
    public void onSizeKnown(int totalSize) {
        // A listener set on the controller receives every event. Without one, events are forwarded
        // only while ready is true. When neither holds, they are dropped.
        if (ThemeDimCodeController.getTransferListener(codeController) != null) {
            ThemeDimCodeController.getTransferListener(codeController).onSizeKnown(totalSize);
        } else if (codeController.ready) {
            // Size-known is reported as the total with zero downloaded.
            ThemeDimCodeController.notifyProgress(codeController, totalSize, 0);
            ThemeDimCodeController.markPendingCancel(codeController);
            ThemeDimCodeController.noop();
        }
    }

    @Override
    public void onProgress(int current, int total) {
        // Sizes are stored before branching; the ready branch reads them back through the getters,
        // and the listener branch leaves them updated too.
        ThemeDimCodeController.setTotalSize(codeController, total);
        ThemeDimCodeController.setDownloadedSize(codeController, current);
        if (ThemeDimCodeController.getTransferListener(codeController) != null) {
            ThemeDimCodeController.getTransferListener(codeController).onProgress(current, total);
        } else if (codeController.ready) {
            // Forward at the start and whenever more than 5% was added since the last forward
            if ((float) ThemeDimCodeController.getDownloadedSize(codeController) / ThemeDimCodeController.getTotalSize(codeController) < 0.05
                    || (float)(ThemeDimCodeController.getDownloadedSize(codeController) - ThemeDimCodeController.getCurrentSize(codeController))
                    / ThemeDimCodeController.getTotalSize(codeController) > 0.05) {
                // E.g. total 1000 and last forwarded size 30: at 80 neither test holds (0.08 is
                // not below 0.05, 50/1000 is not above 0.05); at 81 the gap 0.051 passes and 81
                // becomes the new base.
                ThemeDimCodeController.notifyProgress(codeController, total, current);
                ThemeDimCodeController.setCurrentSize(codeController, ThemeDimCodeController.getDownloadedSize(codeController));
            }
            // Marked on every ready-branch progress call, whether or not the progress was
            // forwarded.
            ThemeDimCodeController.markPendingCancel(codeController);
        }
    }

    @Override
    public void onComplete(int current, int total) {
        // Sizes are recorded first. The ready branch forwards completion with no threshold.
        ThemeDimCodeController.setTotalSize(codeController, total);
        ThemeDimCodeController.setDownloadedSize(codeController, current);
        if (ThemeDimCodeController.getTransferListener(codeController) != null) {
            ThemeDimCodeController.getTransferListener(codeController).onComplete(current, total);
        } else if (codeController.ready) {
            ThemeDimCodeController.notifyProgress(codeController, total, current);
            // The theme tip notification is shown only in the ready branch, not when a transfer
            // listener is set.
            ThemeDimCodeController.showThemeTipNotification(codeController);
            ThemeDimCodeController.markPendingCancel(codeController);
        }
    }

}
