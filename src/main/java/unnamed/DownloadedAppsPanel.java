/*
 * Shows the apps the user has downloaded or added in an expandable list and routes clicks on them.
 * createView first reconciles appList with each app's live state from appInfoManager, keeping only
 * states 4 to 7 and writing that state to each entry, then builds the list view with a
 * DownloadedAppsAdapter. The static expandedGroup and expandedAppUrl record which row is open;
 * onGroupClick sets them, while refresh and the adapter clear the index when the list shifts or
 * the app's state changes. setAppList must run before createView, and createView before refresh.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.AppDetailActivity;
import com.sohu.inputmethod.platform.AppManagerActivity;
import com.sohu.inputmethod.platform.PlatformApkFileDownloaderManager;
import com.sohu.inputmethod.platform.PlatformAppInfo;
import com.sohu.inputmethod.platform.PlatformAppInfoManager;

import java.util.Iterator;
import java.util.List;

public final class DownloadedAppsPanel implements ExpandableListView.OnGroupClickListener {
    /**
     * Package-visible so DownloadedAppsAdapter can clear it; -1 means no row is recorded as open.
     * Being static, it is shared by all instances.
     */
    static int expandedGroup = -1;
    /**
     * Download URL of the row at expandedGroup when it was opened; refresh compares it with the
     * entry now at that index to detect a shifted list.
     */
    private static String expandedAppUrl = null;
    Context context = null;
    PlatformApkFileDownloaderManager downloaderManager = null;
    PlatformAppInfoManager appInfoManager = null;
    List appList = null;
    private DownloadedAppsAdapter adapter = null;
    ExpandableListView listView = null;
    AppManagerActivity activity = null;
    AlertDialog dialog = null;

    /**
     * The fields are still null at construction, so both managers are always fetched here from the
     * activity.
     */
    public DownloadedAppsPanel(AppManagerActivity appManagerActivity) {
        this.activity = appManagerActivity;
        if (downloaderManager == null) {
            downloaderManager = PlatformApkFileDownloaderManager.getInstance(appManagerActivity);
        }
        if (appInfoManager == null) {
            appInfoManager = PlatformAppInfoManager.getInstance(appManagerActivity);
        }
    }

    public final void setAppList(List list) {
        appList = list;
    }

    /**
     * appList must be non-null; entries that fail the state check are removed from it in place.
     */
    public final View createView(Context context) {
        this.context = context;
        String sizeLog = "mAppDownloadedInfoList size ===========" + appList.size();
        int i = 0;
        // i advances only for kept entries, because remove(i) moves the next entry into slot i.
        while (i < appList.size()) {
            String packageName = ((PlatformAppInfo) this.appList.get(i)).packageName;
            int versionCode = ((PlatformAppInfo) this.appList.get(i)).versionCode;
            String downloadUrl = ((PlatformAppInfo) this.appList.get(i)).downloadUrl;
            String packageLog = "appPackageName =============" + packageName;
            String versionLog = "appVersionCode =============" + versionCode;
            String urlLog = "apkDownloadUrl =============" + downloadUrl;
            int prevStatus = ((PlatformAppInfo) this.appList.get(i)).status;
            String prevStatusLog = "preAppStatus================" + prevStatus;
            int status = this.appInfoManager.checkDownloadState(downloadUrl, packageName, versionCode);
            // A previously added app whose apk is only downloaded again: drop the stale cache and recheck
            if (prevStatus == 7 && status == 4) {
                PlatformApkFileDownloaderManager platformApkFileDownloaderManager = this.downloaderManager;
                String apkFilePath = PlatformApkFileDownloaderManager.getApkFileLocalPath(packageName, versionCode);
                PlatformAppInfoManager platformAppInfoManager = this.appInfoManager;
                PlatformAppInfoManager.deletePlatformApkCacheFile(apkFilePath);
                this.downloaderManager.removeDownloadRecord(downloadUrl);
                // The state is read again after the cached apk and download record are removed,
                // and the switch below uses that new value.
                status = this.appInfoManager.checkDownloadState(downloadUrl, packageName, versionCode);
            }
            String statusLog = "appStatus =============" + status;
            // Example: an entry in state 2 is removed, while one in state 6 is kept with its
            // status set to 6.
            switch (status) {
                case 4:
                case 5:
                case 6:
                case 7:
                    ((PlatformAppInfo) this.appList.get(i)).status = status;
                    i++;
                    break;
                default:
                    this.appList.remove(i);
                    break;
            }
        }
        String sizeLogAfter = "mAppDownloadedInfoList size ===========" + appList.size();
        List list = appList;
        logAppInfos();
        list = appList;
        logAppInfos();
        listView = new ExpandableListView(context);
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(this);
        listView.setCacheColorHint(0);
        listView.setChildDivider(this.context.getResources().getDrawable(R.color.app_bg_white));
        listView.setDivider(this.context.getResources().getDrawable(R.color.app_manager_list_divider_color));
        listView.setDividerHeight(1);
        android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(-1, -1);
        listView.setLayoutParams(layoutParams);
        listView.setHeaderDividersEnabled(false);
        adapter = new DownloadedAppsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DownloadedAppItemClickListener(this, context));
        return listView;
    }

    private void logAppInfos() {
        if (appList.size() > 0) {
            Iterator it = appList.iterator();
            while (it.hasNext()) {
                PlatformAppInfo platformAppInfo = (PlatformAppInfo) it.next();
                String packageLog = "packageName:" + platformAppInfo.packageName;
                String versionLog = "versionCode:" + platformAppInfo.versionCode;
                String urlLog = "downloadUrl:" + platformAppInfo.downloadUrl;
                String statusLog = "status:" + platformAppInfo.status;
            }
        }
    }

    public final void refresh() {
        // Example: expandedGroup 3 with only 3 entries is out of range and is reset to -1; if
        // index 1 now holds an app whose URL differs from expandedAppUrl, the record is also
        // cleared, and the adapter then collapses that row as it redraws.
        if (expandedGroup >= 0) {
            if (expandedGroup >= appList.size()) {
                expandedGroup = -1;
            } else {
                // expandedAppUrl is set together with expandedGroup in onGroupClick, so it is
                // non-null whenever the index is 0 or above.
                if (!expandedAppUrl.equals(((PlatformAppInfo) appList.get(expandedGroup)).downloadUrl) && listView != null) {
                    expandedGroup = -1;
                }
            }
        }
        // The adapter is created in createView, so refresh must follow it.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        boolean expandGroup;
        PlatformAppInfo platformAppInfo = (PlatformAppInfo) appList.get(groupPosition);
        int status = appInfoManager.checkDownloadState(platformAppInfo.downloadUrl, platformAppInfo.packageName, platformAppInfo.versionCode);
        // Clicking the row recorded as open collapses it.
        if (expandedGroup == groupPosition) {
            expandGroup = expandableListView.collapseGroup(expandedGroup);
        } else {
            if (expandedGroup >= 0) {
                expandableListView.collapseGroup(expandedGroup);
            }
            // Only an app in state 7 has a child row, so only it expands; any other state opens
            // the detail screen and returns true so the list does not expand the row itself.
            if (status == 7) {
                expandedGroup = groupPosition;
                expandedAppUrl = platformAppInfo.downloadUrl;
                expandGroup = expandableListView.expandGroup(groupPosition);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("appDetailData", platformAppInfo);
                Intent intent = new Intent();
                boolean contextIsNull = context == null;
                String contextLog = "====================================context is null?" + contextIsNull;
                intent.setClass(context, AppDetailActivity.class);
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets the activity start from a
                // context that is not an activity.
                intent.setFlags(268435456);
                intent.putExtras(bundle);
                context.startActivity(intent);
                expandGroup = true;
            }
        }
        return expandGroup;
    }
}
