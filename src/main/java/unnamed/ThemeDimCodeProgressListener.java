/*
 * Reports a theme code download to the controller's progress listener: code 102 with the total
 * when the size is known, 103 with total and current for progress, 104 at completion. The last
 * reported fraction is kept on the controller to throttle progress reports.
 */
package unnamed;

import com.sohu.inputmethod.internet.HttpClients$Interfaces$TransferListener;
import com.sohu.inputmethod.internet.HttpClients;
import com.sohu.inputmethod.settings.internet.ThemeDimCodeController;

/**
 * 下载维度码进度监听
 *
 */
public final class ThemeDimCodeProgressListener implements HttpClients$Interfaces$TransferListener {

    private ThemeDimCodeController codeController;
    
    public ThemeDimCodeProgressListener(ThemeDimCodeController codeController) {
        this.codeController = codeController;
    }

    @Override
    public void onSizeKnown(int totalSize) {
        ThemeDimCodeController.getProgressListener(codeController).onProgress(102, totalSize, 0);
        // Resetting the fraction to zero makes the first progress call compare against 0.05.
        ThemeDimCodeController.setProgress(codeController, 0.0);
    }

    @Override
    public void onProgress(int current, int total) {
        // Only report when progress advanced by more than 5%
        if ((double)current / total > ThemeDimCodeController.getProgress(codeController) + 0.05) {
            // E.g. total 1000 and last fraction 0.1: current 150 gives 0.15, not above 0.15, so
            // nothing is sent; 151 sends and stores 0.151.
            ThemeDimCodeController.getProgressListener(codeController).onProgress(103, total, current);
            ThemeDimCodeController.setProgress(codeController, (double)current / total);
        }
    }

    @Override
    public void onComplete(int current, int total) {
        ThemeDimCodeController.getProgressListener(codeController).onProgress(104, total, current);
    }

}
