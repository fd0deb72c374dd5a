package unnamed;

import android.view.View;
import android.widget.Toast;

import com.sohu.inputmethod.platform.PlatformApkFileDownloaderManager;
import com.sohu.inputmethod.platform.PlatformAppInfo;

/**
 * action is the download state seen at bind time. The view's id is the group position the adapter
 * set on the button.
 */
final class DownloadedAppActionClickListener implements View.OnClickListener {
    private DownloadedAppsAdapter adapter;
    private int action;

    DownloadedAppActionClickListener(DownloadedAppsAdapter downloadedAppsAdapter, int action) {
        this.adapter = downloadedAppsAdapter;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        switch (this.action) {
            // Installs the local apk for the entry. On success, message 106 goes to the activity
            // handler; otherwise a toast is shown.
            case 4:
                PlatformApkFileDownloaderManager platformApkFileDownloaderManager = this.adapter.panel.downloaderManager;
                String apkFileLocalPath = PlatformApkFileDownloaderManager.getApkFileLocalPath(((PlatformAppInfo) this.adapter.panel.appList.get(id)).packageName, ((PlatformAppInfo) this.adapter.panel.appList.get(id)).versionCode);
                if (this.adapter.panel.appInfoManager.installApkFile(((PlatformAppInfo) this.adapter.panel.appList.get(id)).downloadUrl, apkFileLocalPath)) {
                    this.adapter.panel.activity.handler.sendEmptyMessage(106);
                    return;
                } else {
                    Toast.makeText(this.adapter.panel.context, "apk file not exist!", 0).show();
                    return;
                }
            // Adds the package and sends the same 106 message. Every other state does nothing on
            // click.
            case 6:
                String packageName = ((PlatformAppInfo) this.adapter.panel.appList.get(id)).packageName;
                this.adapter.panel.appInfoManager.addPackage(packageName);
                this.adapter.panel.activity.handler.sendEmptyMessage(106);
                return;
            default:
                return;
        }
    }
}
