package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.platform.PlatformApkFileDownloader;
import com.sohu.inputmethod.platform.PlatformApkFileDownloaderManager;
import com.sohu.inputmethod.platform.PlatformAppInfo;
import com.sohu.inputmethod.platform.PlatformAppInfoManager;

final class DownloadDeleteConfirmListener implements DialogInterface.OnClickListener{
    private DownloadDeleteClickListener parent;
    private PlatformAppInfo appInfo;

    DownloadDeleteConfirmListener(DownloadDeleteClickListener parent, PlatformAppInfo info) {
        this.parent = parent;
        this.appInfo = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PlatformApkFileDownloader downloader;
        String apkFileLocalPath;
        if (appInfo.status == 1) {
            downloader = this.parent.adapter.owner.downloaderManager.getDownloader(appInfo.downloadUrl);
            if (downloader != null) {
                downloader.cancel2();
            }

            if (appInfo.downloadUrl != null) {
                this.parent.adapter.owner.downloaderManager.removeDownloadRecord(appInfo.downloadUrl);
                this.parent.adapter.owner.downloaderManager.dequeue(appInfo.downloadUrl);
            }

            this.parent.adapter.owner.activity.removeDownloadingItem(appInfo.downloadUrl);
            this.parent.adapter.owner.activity.handler.sendEmptyMessage(2);
            PlatformApkFileDownloaderManager manager = this.parent.adapter.owner.downloaderManager;
            apkFileLocalPath = PlatformApkFileDownloaderManager.getApkFileLocalPath(appInfo.packageName, appInfo.versionCode);
            if (apkFileLocalPath != null) {
                PlatformAppInfoManager infoManager = this.parent.adapter.owner.appInfoManager;
                PlatformAppInfoManager.deletePlatformApkCacheFile(apkFileLocalPath);
            }
        } else {
            switch (((PlatformDownloadInfo)this.parent.adapter.owner.appList.get(this.parent.position)).status) {
                case 0:
                    downloader = this.parent.adapter.owner.downloaderManager.getDownloader(appInfo.downloadUrl);
                    if (downloader != null) {
                    	downloader.status = 4;
                    }
                    // 继续执行与暂停状态相同的删除流程
                case 1:
                    PlatformApkFileDownloaderManager manager = this.parent.adapter.owner.downloaderManager;
                    apkFileLocalPath = PlatformApkFileDownloaderManager.getApkFileLocalPath(appInfo.packageName, appInfo.versionCode);
                    if (appInfo.downloadUrl != null) {
                        this.parent.adapter.owner.downloaderManager.removeDownloadRecord(appInfo.downloadUrl);
                    }

                    PlatformAppInfoManager infoManager = this.parent.adapter.owner.appInfoManager;
                    if (PlatformAppInfoManager.deletePlatformApkCacheFile(apkFileLocalPath)) {
                        this.parent.adapter.owner.activity.removeDownloadingItem(appInfo.downloadUrl);
                        this.parent.adapter.owner.activity.handler.sendEmptyMessage(2);
                        return;
                    }
            }
        }

    }
}
