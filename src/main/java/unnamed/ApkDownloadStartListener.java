/*
 * Dialog click that starts the APK download for the panel's result text through the panel's
 * download manager, passing the panel itself.
 */
package unnamed;

import android.content.DialogInterface;

final class ApkDownloadStartListener implements DialogInterface.OnClickListener {
    private QrResultPanel owner;

    ApkDownloadStartListener(QrResultPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 下载apk
        if (owner.resultActivity.getApkInfo(owner.resultText) == null
            || owner.downloadManager.isDownloading(owner.resultText)) {
            return;
        }
        owner.downloadManager.downloadApkFile(owner.self,
                owner.resultActivity.getApkInfo(owner.resultText));
    }
}
