/*
 * Supplies the rows of the downloaded-apps ExpandableListView, reading its panel's appList
 * directly by position. Each group row shows an app's icon, name, brief description and an action
 * button whose label and enabled state follow the live download state from appInfoManager. A group
 * has a child row only in state 7, and that child's buttons are wired to UninstallClickListener
 * and AppDetailClickListener. The adapter also clears the static DownloadedAppsPanel.expandedGroup
 * when the recorded row's app is in state 4 or 6, and collapses expanded rows once no row is
 * recorded.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.AppIconSyncLoader;
import com.sohu.inputmethod.platform.PlatformAppInfo;

public final class DownloadedAppsAdapter extends BaseExpandableListAdapter {
    /**
     * Shared with the click listeners, which reach the list, context and dialog through it.
     */
    final DownloadedAppsPanel panel;
    private LayoutInflater childInflater;
    private LayoutInflater inflater;

    public DownloadedAppsAdapter(DownloadedAppsPanel downloadedAppsPanel) {
        super();
        this.panel = downloadedAppsPanel;
        this.inflater = (LayoutInflater) downloadedAppsPanel.context.getSystemService("layout_inflater");
        childInflater = (LayoutInflater) downloadedAppsPanel.context.getSystemService("layout_inflater");
    }

    @Override
    public final int getGroupCount() {
        // A null list reports zero groups.
        return this.panel.appList == null ? 0 : this.panel.appList.size();
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        PlatformAppInfo platformAppInfo = (PlatformAppInfo) this.panel.appList.get(groupPosition);
        // The state is queried on every call rather than cached, so the child row appears or
        // vanishes once the app's state changes and the list redraws.
        if (this.panel.appInfoManager.checkDownloadState(platformAppInfo.downloadUrl, platformAppInfo.packageName, platformAppInfo.versionCode) == 7) {
            return 1;
        }
        return 0;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        // Rows are not served through getGroup or getChild; the view methods read panel.appList by
        // position instead.
        return null;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A new row is inflated and its views looked up once, with the holder stored as the tag; a
        // recycled row reuses that holder.
        if (view == null) {
            view = inflater.inflate(R.layout.app_downloaded_item, null);
            DownloadedAppsPanel downloadedAppsPanel = this.panel;
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.iconView = (ImageView) view.findViewById(R.id.dld_app_icon);
            groupViewHolder.nameView = (TextView) view.findViewById(R.id.dld_app_name);
            groupViewHolder.descriptionView = (TextView) view.findViewById(R.id.dld_app_decription);
            groupViewHolder.operationButton = (Button) view.findViewById(R.id.app_operation);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }
        PlatformAppInfo platformAppInfo = (PlatformAppInfo) this.panel.appList.get(groupPosition);
        // The icon is read from the file system under a key built from package name, version code
        // and icon URL; when none is found, the placeholder image is shown.
        Bitmap iconBitmapFromFS = AppIconSyncLoader.getIconBitmapFromFS(AppIconSyncLoader.assembleAppIconMapKey(((PlatformAppInfo) this.panel.appList.get(groupPosition)).packageName, ((PlatformAppInfo) this.panel.appList.get(groupPosition)).versionCode, platformAppInfo.iconUrl));
        if (iconBitmapFromFS != null) {
            groupViewHolder.iconView.setBackgroundDrawable(new BitmapDrawable(iconBitmapFromFS));
        } else {
            groupViewHolder.iconView.setBackgroundResource(R.drawable.temp_no_img_s);
        }
        groupViewHolder.nameView.setText(platformAppInfo.appName);
        groupViewHolder.descriptionView.setText(platformAppInfo.briefDesc);
        // The group position is stored as the button's id, and
        // DownloadedAppActionClickListener reads it back with getId(). It is rewritten on every bind
        // because rows are recycled.
        groupViewHolder.operationButton.setId(groupPosition);
        int checkDownloadState = this.panel.appInfoManager.checkDownloadState(platformAppInfo.downloadUrl, platformAppInfo.packageName, platformAppInfo.versionCode);
        // The listener captures the state as of this bind, so a click acts on that state even if
        // it has changed since.
        groupViewHolder.operationButton.setOnClickListener(new DownloadedAppActionClickListener(this, checkDownloadState));
        // States 4 and 6 show an enabled add button and, if this row is the one recorded as
        // expanded, clear that record; states 5 and 7 show a disabled already-added label.
        switch (checkDownloadState) {
            case 4:
                groupViewHolder.operationButton.setText(this.panel.context.getString(R.string.platform_app_add));
                groupViewHolder.operationButton.setEnabled(true);
                if (DownloadedAppsPanel.expandedGroup == groupPosition) {
                    DownloadedAppsPanel.expandedGroup = -1;
                    break;
                }
                break;
            case 5:
            case 7:
                groupViewHolder.operationButton.setText(this.panel.context.getString(R.string.platform_app_has_add));
                groupViewHolder.operationButton.setEnabled(false);
                break;
            case 6:
                groupViewHolder.operationButton.setText(this.panel.context.getString(R.string.platform_app_add));
                groupViewHolder.operationButton.setEnabled(true);
                if (DownloadedAppsPanel.expandedGroup == groupPosition) {
                    DownloadedAppsPanel.expandedGroup = -1;
                    break;
                }
                break;
        }
        // Example: row 2 is open, its app drops to state 4, the switch sets expandedGroup to -1,
        // and this collapses row 2 in the same bind.
        if (isExpanded && DownloadedAppsPanel.expandedGroup == -1) {
            this.panel.listView.collapseGroup(groupPosition);
        }
        return view;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (view == null) {
            DownloadedAppsPanel downloadedAppsPanel = this.panel;
            childViewHolder = new ChildViewHolder();
            view = childInflater.inflate(R.layout.app_expandable_layout, null);
            childViewHolder.cancelButton = (Button) view.findViewById(R.id.app_download_cancel);
            childViewHolder.moreInfoButton = (Button) view.findViewById(R.id.app_more_info);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        // New listeners are attached on every bind, so a recycled child row acts on its current
        // group's app.
        PlatformAppInfo platformAppInfo = (PlatformAppInfo) this.panel.appList.get(groupPosition);
        // The cancel button's label is the uninstall-confirmation title.
        childViewHolder.cancelButton.setText(this.panel.context.getString(R.string.platform_title_confirm_uninstall_app));
        childViewHolder.cancelButton.setOnClickListener(new UninstallClickListener(this, platformAppInfo));
        childViewHolder.moreInfoButton.setOnClickListener(new AppDetailClickListener(this, groupPosition));
        return view;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; only their buttons respond.
        return false;
    }
}
