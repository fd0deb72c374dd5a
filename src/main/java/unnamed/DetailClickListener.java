/*
 * Opens the detail screen for one row of the owning panel's app list. It looks up the app info by
 * that row's download URL, puts it in a Bundle under "appDetailData" and starts AppDetailActivity
 * through the panel's context.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sohu.inputmethod.platform.AppDetailActivity;
import com.sohu.inputmethod.platform.PlatformAppInfo;

final class DetailClickListener implements View.OnClickListener {
    private DownloadListAdapter adapter;
    private int position;

    DetailClickListener(DownloadListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The position was fixed when the child row was bound, so the click acts on whatever entry
        // sits at that index in appList now.
        PlatformAppInfo info = this.adapter.owner.activity.getAppInfo(((PlatformDownloadInfo)this.adapter.owner.appList.get(this.position)).downloadUrl);
        final Bundle bundle = new Bundle();
        bundle.putParcelable("appDetailData", info);
        final Intent intent = new Intent();
        AppListPanel owner = this.adapter.owner;
        final StringBuilder builder = new StringBuilder("====================================context is null?");
        String message = builder.append(this.adapter.owner.context == null).toString();
		AppListPanel.debugLog();
        intent.setClass(this.adapter.owner.context, AppDetailActivity.class);
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which Android needs when an activity is
        // started from a context that is not an Activity.
        intent.setFlags(268435456);
        intent.putExtras(bundle);
        this.adapter.owner.context.startActivity(intent);
    }
}
