/*
 * Feeds an expandable list in which each appList entry is a group row and each group has exactly
 * one child row. A group row shows the icon, title, percent and progress bar and gets a
 * DownloadClickListener. The child row holds two buttons that get the delete and detail listeners.
 * All three listeners keep the adapter and the group position and reach the data back through
 * owner, so a click acts on whatever entry is at that position when it happens.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.AppIconSyncLoader;
import com.sohu.inputmethod.platform.PlatformApkFileDownloader;
import com.sohu.inputmethod.platform.PlatformAppInfo;

public final class DownloadListAdapter extends BaseExpandableListAdapter {

    /**
     * Shared with the click listeners, which reach appList, context, activity and
     * downloaderManager through it.
     */
    final AppListPanel owner;
    private LayoutInflater inflater = null;
    private LayoutInflater childInflater = null;
    
    public DownloadListAdapter(AppListPanel panel) {
        this.owner = panel;
        inflater = (LayoutInflater) owner.context.getSystemService("layout_inflater");
        childInflater = (LayoutInflater) owner.context.getSystemService("layout_inflater");
    }

    @Override
	public final boolean hasStableIds() {
        return false;
    }

    @Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * A null appList gives an empty list instead of an exception; otherwise there is one group per
     * entry.
     */
    @Override
	public final int getGroupCount() {
        int count;
        if (owner.appList == null) {
            count = 0;
        } else {
            new Integer(owner.appList.size()).toString();
            AppListPanel.debugLog();
            count = owner.appList.size();
        }
        return count;
    }

    /**
     * Every group has exactly one child, the button row built in getChildView.
     */
    @Override
	public final int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
	public final Object getGroup(int groupPosition) {
        return null;
    }

    @Override
	public final Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Ids are plain positions, which matches hasStableIds returning false.
     */
    @Override
	public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
	public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Reuses convertView and its ItemViewHolder when one is given.
     */
    @Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        View itemView;
        if (convertView == null) {
            AppListPanel owner = this.owner;
            holder = new ItemViewHolder();
            itemView = inflater.inflate(R.layout.app_downloading_item, null);
            holder.iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            // statusView is bound to the title view and titleView to the percentage view, so the
            // code below writes the app name to statusView and the percent text to titleView.
            holder.statusView = (TextView) itemView.findViewById(R.id.app_title);
            holder.titleView = (TextView) itemView.findViewById(R.id.app_download_percentage);
            holder.progressBar = (ProgressBar) itemView.findViewById(R.id.app_download_prgressbar);
            holder.actionIcon = (ImageView) itemView.findViewById(R.id.app_download_operation);
            holder.container = (LinearLayout) itemView.findViewById(R.id.app_download_operation_ly);
            itemView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
            itemView = convertView;
        }
        // The row is reset first, so any early return or caught exception leaves a placeholder row
        // with no click handler instead of data left over from a recycled row.
        holder.iconView.setBackgroundResource(R.drawable.temp_no_img_s);
        holder.statusView.setText("");
        holder.titleView.setText("");
        holder.progressBar.setProgress(0);
        holder.container.setOnClickListener(null);
        
        try {
	        // 根据 url 查询应用信息
	        PlatformAppInfo info = this.owner.activity.getAppInfo(((PlatformDownloadInfo) this.owner.appList.get(groupPosition)).downloadUrl);
	        if (info != null) {
	        	PlatformApkFileDownloader downloader = this.owner.downloaderManager.getDownloader(((PlatformDownloadInfo) this.owner.appList.get(groupPosition)).downloadUrl);
	        	
	        	int percent;
	        	// Status 0 takes its progress live from the downloader manager. The row is filled
	        	// only when both a downloader and a progress record exist for the URL; otherwise
	        	// it keeps its reset state.
	        	if(((PlatformDownloadInfo) this.owner.appList.get(groupPosition)).status == 0) {
	        		if( downloader == null ) {
	        			return itemView;
	        		}
	        		downloader.listener = this.owner.activity;
	        		
	        		ProgressRange dpInfo = this.owner.downloaderManager.getProgress(((PlatformDownloadInfo) this.owner.appList.get(groupPosition)).downloadUrl);
	        		if (dpInfo == null) {
	        			String tt ="dpInfo is null======url is " + ((PlatformDownloadInfo) this.owner.appList.get(groupPosition)).downloadUrl;
	        			AppListPanel.debugLog();
	        			return itemView;
	        		} else {
	        			String tt ="dpInfo is not null======url is " + ((PlatformDownloadInfo) this.owner.appList.get(groupPosition)).downloadUrl;
	        			AppListPanel.debugLog();
	        			percent = AppListPanel.computePercent(dpInfo.downloaded, dpInfo.total);
	        			
	        			holder.statusView.setText(downloader.title);
	        			holder.actionIcon.setImageResource(R.drawable.apk_download_pause_normal);
	        			holder.actionIcon.setClickable(true);
	        		}
	        		
	        	} else {
	        		// Any other status uses the byte counts stored in the list entry. An
	        		// info.status of 1 shows the unclickable pause image; any other value shows
	        		// the clickable apk_download_left_normal image.
	        		String tt = info.appName;
	    			AppListPanel.debugLog();
	    			
	    			holder.statusView.setText(info.appName);
	    			
		        	percent = AppListPanel.computePercent(((PlatformDownloadInfo) this.owner.appList.get(groupPosition)).currentBytes, ((PlatformDownloadInfo) this.owner.appList.get(groupPosition)).totalBytes);
		        	
		        	if(info.status == 1) {
	        			AppListPanel.debugLog();
	        			
	        			holder.actionIcon.setImageResource(R.drawable.apk_download_pause_normal);
		            	holder.actionIcon.setClickable(false);
		        	} else {
	        			AppListPanel.debugLog();
	        			
		            	holder.actionIcon.setImageResource(R.drawable.apk_download_left_normal);
		            	holder.actionIcon.setClickable(true);
		        	}
	        	}
	        	
	        	String tt ="APPICONURLTTT" + info.iconUrl;
    			AppListPanel.debugLog();
    			
	    		// The icon is read from storage under a key built from the package name, version
	    		// code and icon URL. A null bitmap falls back to the placeholder image.
	    		String iConKey = AppIconSyncLoader.assembleAppIconMapKey(((PlatformDownloadInfo) this.owner.appList.get(groupPosition)).packageName, ((PlatformDownloadInfo) this.owner.appList.get(groupPosition)).versionCode, info.iconUrl);
	    		tt ="iConKey is " + iConKey;
				AppListPanel.debugLog();
				
        		Bitmap bitmap = AppIconSyncLoader.getIconBitmapFromFS(iConKey);
        		if (bitmap != null) {
        			BitmapDrawable draw = new BitmapDrawable(bitmap);
        			holder.iconView.setBackgroundDrawable(draw);
        		} else {
        			holder.iconView.setBackgroundResource(R.drawable.temp_no_img_s);
        		}
	        	
	        	// percent feeds both the label, for example 25 shown as "25%", and the progress
	        	// bar.
	        	holder.titleView.setText(new Integer(percent).toString() + "%");
	        	holder.progressBar.setProgress(percent);
	        	
	        	// A new listener is made on every bind because a recycled row gets a new position
	        	// and holder. On the status 0 path downloader is non-null here; on the other path
	        	// it is passed exactly as getDownloader returned it.
	        	holder.container.setOnClickListener(new DownloadClickListener(this,groupPosition,holder,downloader,info));
	  
	        }
        } catch (Exception e) {
        	// One failing entry is printed and does not break the list, but the row keeps whatever
        	// was set before the failure.
        	e.printStackTrace();
        }
        
        return itemView;
    }

    /**
     * Builds the single child row and reuses convertView with its ButtonViewHolder when one is
     * given.
     */
    @Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ButtonViewHolder holder;
        if (convertView == null) {
            AppListPanel owner = this.owner;
            holder = new ButtonViewHolder();
            convertView = childInflater.inflate(R.layout.app_expandable_layout, null);
            holder.secondaryButton = (Button) convertView.findViewById(R.id.app_download_cancel);
            holder.primaryButton = (Button) convertView.findViewById(R.id.app_more_info);
            convertView.setTag(holder);
        } else {
            holder = (ButtonViewHolder) convertView.getTag();
        }
        // Both listeners are replaced on every bind so that a recycled row acts on its current
        // group. app_download_cancel gets DownloadDeleteClickListener and app_more_info gets
        // DetailClickListener.
        holder.secondaryButton.setOnClickListener(new DownloadDeleteClickListener(this, groupPosition));
        holder.primaryButton.setOnClickListener(new DetailClickListener(this, groupPosition));
        return convertView;
    }

}
