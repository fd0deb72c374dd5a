/*
 * Opens the detail page for a tapped app row. The list position is shifted past the ad header when
 * one is present and checked against the app list bounds. The matching app record is then passed
 * to the detail activity as a parcelable extra.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sohu.inputmethod.platform.AppDetailActivity;
import com.sohu.inputmethod.platform.PlatformAppDownloadActivity;
import com.sohu.inputmethod.platform.PlatformAppInfo;

public final class AppItemClickListener implements AdapterView.OnItemClickListener {
	private PlatformAppDownloadActivity activity;
	
	public AppItemClickListener(PlatformAppDownloadActivity activity) {
		this.activity = activity;
	}
	
    /*
     * 条目点击响应
     * @see android.widget.AdapterView.OnItemClickListener
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // With an ad header, the header takes list position 0, so a tap at position 3 maps to app
        // index 2. Without a header, positions line up one to one. Tapping the header itself
        // yields -1.
        int appListPosition = -1;
    	if (PlatformAppDownloadActivity.hasAdHeader(activity)) {
            appListPosition = position - 1;
        } else {
        	appListPosition = position; 
        }
    	
    	// Avoid out of array range
        if (appListPosition >= 0 && appListPosition < PlatformAppDownloadActivity
        		.getAppInfoList(activity).size()) {
        	String packageName = PlatformAppDownloadActivity.getAppInfoList(
                    activity).get(appListPosition).packageName;
        	String string = "position=" + position + "&package=" + packageName + "&id=" + id;
        	PlatformAppDownloadActivity.logDebug();
        	
            // Show app detail page
        	PlatformAppInfo info = PlatformAppDownloadActivity.getAppInfoList(activity).get(appListPosition);
            Bundle bundle = new Bundle();
            // The record travels under the key appDetailData, and the receiving activity has to
            // read it with the same key.
            bundle.putParcelable("appDetailData", info);
            Intent intent = new Intent();
            intent.setClass(activity.getApplicationContext(), AppDetailActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }
}
