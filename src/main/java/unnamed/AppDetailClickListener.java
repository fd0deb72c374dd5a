/*
 * Opens the app detail screen from the more-info button of an expanded downloaded-app row. It
 * takes the PlatformAppInfo at the stored position in the panel's appList, puts it in a bundle
 * under "appDetailData", and starts AppDetailActivity from the panel's context.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sohu.inputmethod.platform.AppDetailActivity;
import com.sohu.inputmethod.platform.PlatformAppInfo;

final class AppDetailClickListener implements View.OnClickListener {
    private DownloadedAppsAdapter adapter;
    private int position;

    AppDetailClickListener(DownloadedAppsAdapter downloadedAppsAdapter, int position) {
        this.adapter = downloadedAppsAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The position was fixed when the child row was bound, so the app shown is whatever sits
        // at that index in appList at click time.
        PlatformAppInfo platformAppInfo = (PlatformAppInfo) this.adapter.panel.appList.get(this.position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("appDetailData", platformAppInfo);
        Intent intent = new Intent();
        DownloadedAppsPanel downloadedAppsPanel = this.adapter.panel;
        boolean contextIsNull = this.adapter.panel.context == null;
        String contextLog = "====================================context is null?" + contextIsNull;
        intent.setClass(this.adapter.panel.context, AppDetailActivity.class);
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, so the launch works from a context that is
        // not an activity.
        intent.setFlags(268435456);
        intent.putExtras(bundle);
        this.adapter.panel.context.startActivity(intent);
    }
}
