/*
 * Opens AppDetailActivity for a tapped row, passing the PlatformAppInfo at that position in the
 * panel's appList as the parcelable "appDetailData". The position is used directly as an index
 * into appList.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sohu.inputmethod.platform.AppDetailActivity;
import com.sohu.inputmethod.platform.PlatformAppInfo;

final class DownloadedAppItemClickListener implements AdapterView.OnItemClickListener {
    private DownloadedAppsPanel panel;
    private Context mContext;

    DownloadedAppItemClickListener(DownloadedAppsPanel downloadedAppsPanel, Context context) {
        this.panel = downloadedAppsPanel;
        this.mContext = context;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        PlatformAppInfo platformAppInfo = (PlatformAppInfo) panel.appList.get(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("appDetailData", platformAppInfo);
        Intent intent = new Intent();
        // No new-task flag is set here, unlike the group-click path in DownloadedAppsPanel, so the
        // launch goes through the stored context as it is.
        intent.setClass(mContext, AppDetailActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
