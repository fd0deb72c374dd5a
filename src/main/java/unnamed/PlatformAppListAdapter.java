/*
 * Feeds the activity's app list to a list view, with an optional ad header as row 0 that shifts
 * every app row down by one. getView reuses rows through an AppItemViewHolder tag and shows a
 * cached icon, or else the default icon while the activity's loader fetches one. It then draws a
 * button or a progress panel according to the app's status. All rows share one click listener and
 * one icon callback, and the row's data index is stored as the button's view id.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.AppIconSyncLoader;
import com.sohu.inputmethod.platform.AppIconSyncLoader$OnIconLoadListener;
import com.sohu.inputmethod.platform.PlatformAppDownloadActivity;
import com.sohu.inputmethod.platform.PlatformAppInfo;

public final class PlatformAppListAdapter extends BaseAdapter {

	/**
	 * Package-private so the icon callback and the click listener can reach the activity through
	 * the adapter.
	 */
	final PlatformAppDownloadActivity activity;

	/**
	 * A single field shared by every row and rewritten on each getView call, so it only holds the
	 * index of the row drawn last.
	 */
	private int dataPosition = 0; // 去掉广告栏后，该项在应用列表中对应的位置

	/**
	 * One instance serves all rows; it can tell them apart only by the button id set at the end of
	 * getView.
	 */
	private View.OnClickListener itemClickListener = new AppRowButtonClickListener(this);
	private AppIconSyncLoader$OnIconLoadListener iconLoadListener = new IconLoadCallback(this);

	public PlatformAppListAdapter(PlatformAppDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// Apps plus one for the header: 5 apps with a header gives 6, and a null list with a
		// header gives 1.
		return (PlatformAppDownloadActivity.getAppInfoList(activity) != null ? PlatformAppDownloadActivity.getAppInfoList(activity).size() : 0)
				+ (PlatformAppDownloadActivity.hasAdHeader(activity) ? 1 : 0);
	}

	// 相关的Item
	@Override
	public final Object getItem(int position) {
		// The header row has no data and yields null; app rows map to list index position minus
		// one.
		if (PlatformAppDownloadActivity.hasAdHeader(activity)) {
			return position == 0 ? null : PlatformAppDownloadActivity.getAppInfoList(activity).get(position - 1);
		}
		return PlatformAppDownloadActivity.getAppInfoList(activity).get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the row position, so it is not stable if the list changes.
		return position;
	}

	/*
	 * View的类型：0为广告栏，1为一般app项
	 */
	@Override
	public final int getItemViewType(int position) {
		// Only position 0, and only when there is a header, is type 0.
		return PlatformAppDownloadActivity.hasAdHeader(activity) && position == 0 ? 0 : 1;
	}

	@Override
	public final int getViewTypeCount() {
		// Two types keep header and app rows in separate recycle pools, so an app row is never
		// handed the ad view as convertView.
		return 2;
	}

	// View Item的创建和显示
	// 重点协调函数
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View listItem = convertView;
		String logText = "draw position:" + position;
		PlatformAppDownloadActivity.logDebug();

		switch (getItemViewType(position)) {
		case 0: // 广告栏item
			// The activity's stored ad view is reused when present, and convertView is ignored for
			// the header.
			if (PlatformAppDownloadActivity.getAdItemView(activity) != null) {
				listItem = PlatformAppDownloadActivity.getAdItemView(activity);
			} else {
				listItem = PlatformAppDownloadActivity.createAdView(activity);
			}
			break;
		case 1: // 一般app item
			if(PlatformAppDownloadActivity.hasAdHeader(activity))
    		{
    			// With a header, position 3 maps to app index 2.
    			dataPosition = position - 1; // 如果是广告栏模式，则数据位置要减1，才对应列表中的数据
    		}
    		else
    		{
    			dataPosition = position;
    		}
			AppItemViewHolder viewHolder = null;
			// A missing view or tag means a fresh row: inflate it, look up each view once and keep
			// the holder as the tag.
			if (listItem == null || listItem.getTag() == null) {// 系统首次要求拿矢图，则new出一个viewholder出来
				listItem = PlatformAppDownloadActivity.getInflater(activity).inflate(R.layout.platform_app_download_item, null);
				viewHolder = new AppItemViewHolder((byte) 0);
				viewHolder.icon = (ImageView) listItem.findViewById(R.id.platform_app_image);
				viewHolder.nameText = (TextView) listItem.findViewById(R.id.platform_app_name);
				viewHolder.descriptionText = (TextView) listItem.findViewById(R.id.platform_app_decription);
				viewHolder.buttonLayout = (LinearLayout) listItem.findViewById(R.id.platform_app_download_button_layout);
				viewHolder.buttonIcon = (ImageView) listItem.findViewById(R.id.platform_app_download_button_image);
				viewHolder.buttonText = (TextView) listItem.findViewById(R.id.platform_app_download_button_text);
				viewHolder.progressLayout = (LinearLayout) listItem.findViewById(R.id.platform_app_downloading_progress_ly);
				viewHolder.progressBar = (ProgressBar) listItem
						.findViewById(R.id.platform_app_downloading_progress_bar);
				viewHolder.progressText = (TextView) listItem.findViewById(R.id.platform_app_downloading_progress_text);
				viewHolder.progressBottomText = (TextView) listItem
						.findViewById(R.id.platform_app_downloading_progress_bottom_text);
				listItem.setTag(viewHolder);
			} else {// view holder已存在，说明App Item已存在，不用重新创建
				viewHolder = (AppItemViewHolder) listItem.getTag();
			}

			// 画icon
			PlatformAppInfo appInfo = PlatformAppDownloadActivity.getAppInfoList(activity).get(dataPosition);
			// The cache key is built from package name, version code and icon URL, and must match
			// the key the loader stores under.
			final String icon_key = AppIconSyncLoader.assembleAppIconMapKey(appInfo.packageName,
							appInfo.versionCode, appInfo.iconUrl);
			Bitmap cachedBmp = PlatformAppDownloadActivity.getIconSyncLoader(activity).getCachedBitmap(icon_key);
			if (cachedBmp != null) {// bmp已读入运存，直接显示之
				viewHolder.icon.setBackgroundDrawable(new BitmapDrawable(cachedBmp));
			} else { // bmp不存在，设置缺省显示内容，并请求加载。加载完成后再显示真正图片
				viewHolder.icon.setBackgroundResource(R.drawable.recommend_app_default_icon);
				// The adapter position, not dataPosition, is sent, so the callback can compare it
				// directly with the list's visible range.
				PlatformAppDownloadActivity.getIconSyncLoader(activity).startLoading(Integer.valueOf(position),
						appInfo.iconUrl, appInfo.packageName, appInfo.versionCode,
						iconLoadListener);
			}

			viewHolder.nameText.setText(appInfo.appName);
			viewHolder.descriptionText.setText(appInfo.briefDesc);

			// Defaults of 0%, total 1 and downloaded 0 draw an empty bar whenever no progress
			// record is found.
			String downText = "0%";
			int total = 1;
			int downloaded = 0;

			// Status picks the row look: 0, 4, 5 and 6 show a clickable action button, 7 an
			// already-added, unclickable one, and 1, 2 and 3 the progress panel.
			switch (appInfo.status) { // 根据app的状态，决定画什么
			case 0:
				viewHolder.buttonLayout.setVisibility(View.VISIBLE);
				viewHolder.progressLayout.setVisibility(View.GONE);
				viewHolder.buttonIcon.setBackgroundResource(R.drawable.platform_app_need_add);
				viewHolder.buttonText.setText(activity.getString(R.string.platform_app_download));
				viewHolder.buttonLayout.setClickable(true);
				break;
			case 1:
				viewHolder.buttonLayout.setVisibility(View.GONE);
				viewHolder.progressLayout.setVisibility(View.VISIBLE);
				ProgressRange dp = PlatformAppDownloadActivity.getApkDownloaderManager(activity)
						.loadProgressFromDb(appInfo.downloadUrl);
				String path = PlatformAppDownloadActivity.getApkDownloaderManager(activity)
						.getApkFileLocalPath(appInfo.packageName, appInfo.versionCode);
				boolean isFileExist = PlatformAppDownloadActivity.getAppInfoManager(activity)
						.hasApkFile(path);
				// Waiting rows show saved progress only when both the stored record and the local
				// APK file exist; otherwise the bar restarts at zero.
				if (dp != null && isFileExist) {
					downloaded = dp.downloaded;
					total = dp.total;
					downText = PlatformAppDownloadActivity.getApkDownloaderManager(activity)
							.getDownloadProgressShowText(total, downloaded);
				} else {
					total = 1;
					downloaded = 0;
				}
				viewHolder.progressBar.setMax(total); // 设置进度条的总共长度
				viewHolder.progressBar.setProgress(downloaded); // 设置进度条的当前进度
				viewHolder.progressText.setText(downText);
				viewHolder.progressBottomText.setText(activity
						.getString(R.string.platform_app_waiting_download));
				break;
			case 3:
				viewHolder.buttonLayout.setVisibility(View.GONE);
				viewHolder.progressLayout.setVisibility(View.VISIBLE);
				// Paused rows read the stored progress record and fall back to the empty defaults
				// when there is none.
				ProgressRange dp2 = PlatformAppDownloadActivity.getApkDownloaderManager(activity)
						.loadProgressFromDb(appInfo.downloadUrl);
				if (dp2 != null) {
					int downloaded2 = dp2.downloaded;
					int total2 = dp2.total;
					String downText2 = PlatformAppDownloadActivity.getApkDownloaderManager(activity)
							.getDownloadProgressShowText(total2, downloaded2);
					viewHolder.progressBar.setMax(total2);
					viewHolder.progressBar.setProgress(downloaded2);
					viewHolder.progressText.setText(downText2);
				} else {
					viewHolder.progressBar.setMax(total);
					viewHolder.progressBar.setProgress(downloaded);
					viewHolder.progressText.setText(downText);
				}
				viewHolder.progressBottomText.setText(activity
						.getString(R.string.platform_app_download_pause));
				break;
			case 2:
				viewHolder.buttonLayout.setVisibility(View.GONE);
				viewHolder.progressLayout.setVisibility(View.VISIBLE);
				// Downloading rows ask the download manager's getProgress for progress, unlike the
				// waiting and paused rows, which read the stored record.
				ProgressRange dp3 = PlatformAppDownloadActivity.getApkDownloaderManager(activity)
						.getProgress(appInfo.downloadUrl);
				if (dp3 != null) {
					downloaded = dp3.downloaded;
					total = dp3.total;
					downText = PlatformAppDownloadActivity.getApkDownloaderManager(activity)
							.getDownloadProgressShowText(total, downloaded);
				}
				viewHolder.progressBar.setMax(total); // 设置进度条的总共长度
				viewHolder.progressBar.setProgress(downloaded); // 设置进度条的当前进度
				viewHolder.progressText.setText(downText);
				viewHolder.progressBottomText.setText(activity
						.getString(R.string.platform_app_downloading));
				break;
			case 4:
				viewHolder.buttonLayout.setVisibility(View.VISIBLE);
				viewHolder.progressLayout.setVisibility(View.GONE);
				viewHolder.buttonIcon.setBackgroundResource(R.drawable.platform_app_need_add);
				viewHolder.buttonText.setText(activity
						.getString(R.string.platform_app_need_install));
				viewHolder.buttonLayout.setClickable(true);
				break;
			case 5:
				viewHolder.buttonLayout.setVisibility(View.VISIBLE);
				viewHolder.progressLayout.setVisibility(View.GONE);
				viewHolder.buttonIcon.setBackgroundResource(R.drawable.platform_app_need_update);
				viewHolder.buttonText.setText(activity
						.getString(R.string.platform_app_need_update));
				viewHolder.buttonLayout.setClickable(true);
				break;
			case 6:
				viewHolder.buttonLayout.setVisibility(View.VISIBLE);
				viewHolder.progressLayout.setVisibility(View.GONE);
				viewHolder.buttonIcon.setBackgroundResource(R.drawable.platform_app_need_add);
				viewHolder.buttonText.setText(activity.getString(R.string.platform_app_add));
				viewHolder.buttonLayout.setClickable(true);
				break;
			case 7:
				viewHolder.buttonLayout.setVisibility(View.VISIBLE);
				viewHolder.progressLayout.setVisibility(View.GONE);
				viewHolder.buttonIcon.setBackgroundResource(R.drawable.platform_app_has_add);
				viewHolder.buttonText.setText(activity
						.getString(R.string.platform_app_has_add));
				// Status 7 is the only case that makes the button unclickable.
				viewHolder.buttonLayout.setClickable(false);
				break;
			// Any other status leaves the button and progress views as the recycled row had them.
			default:
				break;
			}

			// The shared click listener reads this id to find the app: with a header, row 4 gets
			// id 3, which is list index 3.
			viewHolder.buttonLayout.setId(dataPosition);// 按钮的id记录该项在应用列表中的位置

			viewHolder.buttonLayout.setOnClickListener(itemClickListener);

			break;
		default:
			break;
		}

		// For a status not handled above, the row still gets its icon, texts and button id set.
		return listItem;
	}

}
