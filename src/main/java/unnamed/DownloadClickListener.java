/*
 * Handles a click on a row's action area by switching that row's download between its two states.
 * The status is read from the panel's appList at click time, not at bind time.
 */
package unnamed;

import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.PlatformApkFileDownloader;
import com.sohu.inputmethod.platform.PlatformAppInfo;

final class DownloadClickListener implements View.OnClickListener {
    private DownloadListAdapter adapter;
    private PlatformAppInfo appInfo;
    private ItemViewHolder holder;
    private int position;
    private PlatformApkFileDownloader downloader;

    DownloadClickListener(DownloadListAdapter adapter, int position, ItemViewHolder holder, PlatformApkFileDownloader downloader, PlatformAppInfo info) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.downloader = downloader;
        this.appInfo = info;
    }
    
    @Override
    public final void onClick(View view) {
        switch (((PlatformDownloadInfo) this.adapter.owner.appList.get(position)).status) {
        // Status 0 is the branch that getGroupView binds with a live downloader. The icon changes
        // to apk_download_left_normal and becomes clickable, and the downloader's status is set to
        // 3.
        case 0: {
            AppListPanel owner = this.adapter.owner;
			AppListPanel.debugLog();
            holder.actionIcon.setImageResource(R.drawable.apk_download_left_normal);
            holder.actionIcon.setClickable(true);
            downloader.status = 3;
            break;
        }
        // For status 1 the icon shows the pause image and is made unclickable. The app info is
        // marked status 1, which is the value getGroupView reads to keep the pause image. The URL
        // is then queued and started with the panel's activity. Any other status does nothing.
        case 1: {
            AppListPanel owner = this.adapter.owner;
			AppListPanel.debugLog();
            holder.actionIcon.setClickable(false);
            holder.actionIcon.setImageResource(R.drawable.apk_download_pause_normal);
            appInfo.status = 1;
            this.adapter.owner.downloaderManager.enqueue(((PlatformDownloadInfo) this.adapter.owner.appList.get(position)).downloadUrl);
            
            this.adapter.owner.downloaderManager.startDownload(this.adapter.owner.activity, appInfo);
            break;
        }
        default:
            break;
        }

    }
}
