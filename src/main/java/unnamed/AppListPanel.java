/*
 * Builds an expandable list of download entries for the app manager and handles clicks on its
 * groups. createView fetches the shared downloader and app-info managers, builds the
 * ExpandableListView and binds a DownloadListAdapter to this panel. filterAppList prunes appList
 * in place against each entry's live download state, and refresh redraws the adapter. setAppList
 * and createView must run before filterAppList or refresh, since both read fields those calls
 * fill. onGroupClick collapses the previously opened group before opening another.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.AppManagerActivity;
import com.sohu.inputmethod.platform.PlatformApkFileDownloaderManager;
import com.sohu.inputmethod.platform.PlatformAppInfoManager;

import java.util.List;

public final class AppListPanel implements ExpandableListView.OnGroupClickListener {
    /**
     * Index of the group last opened by a click, or -1 for none; being static, it is shared by
     * every AppListPanel instance.
     */
    private static int expandedGroup = -1;
    AppManagerActivity activity = null;
    PlatformApkFileDownloaderManager downloaderManager = null;
    PlatformAppInfoManager appInfoManager = null;
    /**
     * filterAppList reads the entries as PlatformDownloadInfo and removes them in place, so the
     * list passed to setAppList shrinks too.
     */
    List appList = null;
    ExpandableListView listView = null;
    private DownloadListAdapter adapter = null;
    AlertDialog dialog = null;
    Context context;

    public AppListPanel(AppManagerActivity appManagerActivity, Context context) {
        this.activity = appManagerActivity;
        this.context = context;
    }

    public final void setAppList(List list) {
        appList = list;
    }

    /**
     * The managers are fetched only once per panel, but each call builds a fresh adapter and list
     * view, replacing the ones refresh and onGroupClick work with.
     */
    public final View createView() {
        if (downloaderManager == null) {
            downloaderManager = PlatformApkFileDownloaderManager.getInstance(context);
        }
        if (appInfoManager == null) {
            appInfoManager = PlatformAppInfoManager.getInstance(context);
        }
        adapter = new DownloadListAdapter(this);
        listView = new ExpandableListView(context);
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(this);
        listView.setCacheColorHint(0);
        listView.setChildDivider(context.getResources().getDrawable(R.color.app_bg_white));
        listView.setDivider(context.getResources().getDrawable(R.color.app_manager_list_divider_color));
        listView.setDividerHeight(1);
        // -1 by -1 is MATCH_PARENT in both directions, so the list fills its container.
        android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(-1, -1);
        listView.setLayoutParams(layoutParams);
        listView.setHeaderDividersEnabled(false);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        // Example: with group 2 recorded, a click on 2 collapses it; a click on 5 collapses 2,
        // records 5 and expands 5. The collapse or expand result is returned as whether the click
        // was handled.
        if (expandedGroup == groupPosition) {
            return expandableListView.collapseGroup(expandedGroup);
        }
        if (expandedGroup >= 0) {
            expandableListView.collapseGroup(expandedGroup);
        }
        expandedGroup = groupPosition;
        return expandableListView.expandGroup(groupPosition);
    }

    /**
     * Filters appList in place by live state. States 0, 4, 6 and 7 drop the entry. State 2 keeps
     * it with status reset to 0. State 3 keeps it if queryByStatus returns true; if it returns
     * false, the filter stops and later entries are left unchecked. Other states keep it.
     */
    public final void filterAppList() {
        // i advances only when an entry is kept, because remove(i) shifts the next entry into slot
        // i; removing slot 1 of [a, b, c] makes c the new slot 1 to check.
        int i = 0;
        while (i < appList.size()) {
            String packageName = ((PlatformDownloadInfo) this.appList.get(i)).packageName;
            int versionCode = ((PlatformDownloadInfo) this.appList.get(i)).versionCode;
            String downloadUrl = ((PlatformDownloadInfo) this.appList.get(i)).downloadUrl;
            switch (this.appInfoManager.checkDownloadState(((PlatformDownloadInfo) this.appList.get(i)).downloadUrl, packageName, versionCode)) {
                case 0:
                case 4:
                case 6:
                case 7:
                    this.appList.remove(i);
                    break;
                case 2:
                    ((PlatformDownloadInfo) this.appList.get(i)).status = 0;
                    i++;
                    break;
                case 3:
                    // queryByStatus receives the whole list and the index, so it can read or
                    // change the entry at i itself.
                    if (!this.downloaderManager.queryByStatus(this.appList, i, downloadUrl)) {
                        return;
                    }
                    i++;
                    break;
                default:
                    // 1 (waiting in the queue) and 5 stay listed as they are.
                    i++;
                    break;
            }
        }
    }

    /**
     * Needs createView first, as the adapter is null until then.
     */
    public final void refresh() {
        this.adapter.notifyDataSetChanged();
    }

    public static void debugLog() {
    }

    /** Percent done of a download, 0 while its size is unknown. */
    public static int computePercent(int downloaded, int total) {
        // Widening to long before multiplying keeps 100 * downloaded from overflowing int:
        // 30,000,000 of 60,000,000 gives 3,000,000,000 / 60,000,000 = 50. A total of 0 or below
        // gives 0 instead of a division by zero.
        return total > 0 ? (int) (100L * downloaded / total) : 0;
    }
}
