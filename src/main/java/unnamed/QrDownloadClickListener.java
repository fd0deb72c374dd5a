/*
 * Dialog button handler that cancels a QR APK download controller. In state 3 it cancels at once;
 * in other states it cancels only when the wait flag is 0.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.dimensionalbarcode.dowloadapk.QrAPKDownloadController;

public final class QrDownloadClickListener implements DialogInterface.OnClickListener {
    private QrAPKDownloadController controller = null;

    public QrDownloadClickListener(QrAPKDownloadController task) {
        this.controller = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (controller != null) {
            if (controller.getState() == 3) {
                controller.cancelDownload();
            } else {
                // The waiting thread is resumed before cancelDownload. With any non-zero wait
                // flag, the click does nothing.
                if (controller.currentWaitFlag() == 0) {
                    controller.resumeThread();
                    controller.cancelDownload();
                }
            }
        }
    }

}
