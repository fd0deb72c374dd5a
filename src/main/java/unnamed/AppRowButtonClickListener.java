package unnamed;

import android.os.Message;
import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.PlatformAppDownloadActivity;
import com.sohu.inputmethod.platform.PlatformAppInfo;

/**
 * Handles taps on a row's button. The view id is the data index set in getView, and the action
 * depends on that app's status.
 */
final class AppRowButtonClickListener implements View.OnClickListener {
    
	final PlatformAppListAdapter adapter;
	
	AppRowButtonClickListener(PlatformAppListAdapter adapter) 
	{
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		String logText = "click view id is:" + v.getId();
		PlatformAppDownloadActivity.logDebug();
		// The id is the data index, not the list position.
		int position = v.getId();
		int realPos = 0;
		if(PlatformAppDownloadActivity.hasAdHeader(adapter.activity))
		{
			// Adds one for the header row, the inverse of the subtraction in getView, to get back
			// to the list position.
			realPos = position + 1;
		}
		else
		{
			realPos = position;
		}
		
		// Only rows between the first and last visible positions have a child view. For example,
		// first visible 3 and realPos 5 give child index 2.
		int itemIndex = -1; // 所要更新的item如果在可见页中，则为其在可见页中的序号
		int firstItem = PlatformAppDownloadActivity.getAppListView(adapter.activity).getFirstVisiblePosition();
		int lastItem = PlatformAppDownloadActivity.getAppListView(adapter.activity).getLastVisiblePosition();
		if(realPos >= firstItem && realPos <= lastItem)
		{
			itemIndex = realPos - firstItem;
		}
		// Ignores ids that no longer index into the data list, for example after the list has
		// shrunk.
		if (position >= 0 && position < PlatformAppDownloadActivity.getAppInfoList(adapter.activity).size())
            {
                String packageName = PlatformAppDownloadActivity.getAppInfoList(adapter.activity).get(position).packageName;
            switch (PlatformAppDownloadActivity.getAppInfoList(adapter.activity).get(position).status) {
					case 0:
	                                PlatformAppInfo appInfo2 = PlatformAppDownloadActivity.getAppInfoList(adapter.activity).get(position);
						// The selected app and its list position are stored before the root check,
						// which runs on another thread.
						PlatformAppDownloadActivity.setSelectedAppInfo(adapter.activity, appInfo2);
						PlatformAppDownloadActivity.setSelectedPosition(adapter.activity, realPos);
	                                if (appInfo2.needRoot == 1) // root才能使用
	                                    {
	                                        // At most one root-check thread is started; further
	                                        // taps while one is stored do nothing.
	                                        if (PlatformAppDownloadActivity.getScanThread(adapter.activity) == null)
	                                        {
	                                            PlatformAppDownloadActivity.setScanThread(adapter.activity, new Thread(new DownloadStartRunnable(this)));
	                                            PlatformAppDownloadActivity.getScanThread(adapter.activity).start();
	                                        }
	                                    }
	                                else
	                                    {
	                                        // Message 105 carries the app info. The status then
	                                        // becomes 1 so later getView calls draw the waiting
	                                        // state, and the URL joins the download queue.
	                                        Message msg = PlatformAppDownloadActivity.getHandler(adapter.activity).obtainMessage();
	                                        msg.what = 105;
	                                        msg.obj = PlatformAppDownloadActivity.getAppInfoList(adapter.activity).get(position);
	                                        PlatformAppDownloadActivity.getHandler(adapter.activity).sendMessage(msg);
	                                        PlatformAppDownloadActivity.getAppInfoList(adapter.activity).get(position).status = 1;
	                                        PlatformAppDownloadActivity.getApkDownloaderManager(adapter.activity)
	                                            .enqueue(PlatformAppDownloadActivity.getAppInfoList(adapter.activity).get(position).downloadUrl); // 加入下载队列
						// The visible row is redrawn in place. Rows off screen pick up status 1 on
						// their next getView.
						if(itemIndex >= 0) // 修改可见页中所要修改的元素
						{
							View view = PlatformAppDownloadActivity.getAppListView(adapter.activity).getChildAt(itemIndex);
							// Children without a holder tag, such as the ad header, are left
							// untouched.
							if(view.getTag() != null)
							{
								AppItemViewHolder viewHolder = (AppItemViewHolder) view.getTag();
								viewHolder.buttonLayout.setVisibility(View.GONE); // 去掉下载按钮
								viewHolder.progressLayout.setVisibility(View.VISIBLE);  // 显示下载条
								ProgressRange dp4 = PlatformAppDownloadActivity.getApkDownloaderManager(adapter.activity).loadProgressFromDb(
		                                		PlatformAppDownloadActivity.getAppInfoList(adapter.activity).get(position).downloadUrl);
								String path4 = PlatformAppDownloadActivity.getApkDownloaderManager(adapter.activity).getApkFileLocalPath(
		                                		PlatformAppDownloadActivity.getAppInfoList(adapter.activity).get(position).packageName, PlatformAppDownloadActivity.getAppInfoList(adapter.activity).get(position).versionCode);
								boolean fileExist4 = PlatformAppDownloadActivity.getAppInfoManager(adapter.activity).hasApkFile(path4);
								String downText4 = "0%";
								int total4 = 1;
								int downloaded4 = 0;
								if(dp4 != null && fileExist4)
								{
									downloaded4 = dp4.downloaded;
									total4 = dp4.total;
									downText4 = PlatformAppDownloadActivity.getApkDownloaderManager(adapter.activity).getDownloadProgressShowText(total4, downloaded4);
								}
								viewHolder.progressBar.setMax(total4); // 设置进度条的总共长度
				            			viewHolder.progressBar.setProgress(downloaded4); // 设置进度条的当前进度
				            			viewHolder.progressText.setText(downText4);
				            			viewHolder.progressBottomText.setText(adapter.activity.getString(R.string.platform_app_waiting_download));
							}
						}
	                                    }
						break;
					// Update follows the same path as a fresh download, but without the root
					// check.
					case 5:
                                Message msg2 = PlatformAppDownloadActivity.getHandler(adapter.activity).obtainMessage();  // 从消息池中取一条消息
                                msg2.what = 105;
                                msg2.obj = PlatformAppDownloadActivity.getAppInfoList(adapter.activity).get(position);
                                PlatformAppDownloadActivity.getHandler(adapter.activity).sendMessage(msg2);
                                PlatformAppDownloadActivity.getAppInfoList(adapter.activity).get(position).status = 1;
		                PlatformAppDownloadActivity.getApkDownloaderManager(adapter.activity)
		                    .enqueue(PlatformAppDownloadActivity.getAppInfoList(adapter.activity).get(position).downloadUrl); // 加入下载队列
						if(itemIndex >= 0) // 修改可见页中所要修改的元素
						{
							View view = PlatformAppDownloadActivity.getAppListView(adapter.activity).getChildAt(itemIndex);
							if(view.getTag() != null)
							{
								AppItemViewHolder viewHolder = (AppItemViewHolder) view.getTag();
								viewHolder.buttonLayout.setVisibility(View.GONE); // 去掉下载按钮
								viewHolder.progressLayout.setVisibility(View.VISIBLE);  // 显示下载条
								ProgressRange dp4 = PlatformAppDownloadActivity.getApkDownloaderManager(adapter.activity).loadProgressFromDb(
		                                		PlatformAppDownloadActivity.getAppInfoList(adapter.activity).get(position).downloadUrl);
								String path4 = PlatformAppDownloadActivity.getApkDownloaderManager(adapter.activity).getApkFileLocalPath(
		                                		PlatformAppDownloadActivity.getAppInfoList(adapter.activity).get(position).packageName, PlatformAppDownloadActivity.getAppInfoList(adapter.activity).get(position).versionCode);
								boolean fileExist4 = PlatformAppDownloadActivity.getAppInfoManager(adapter.activity).hasApkFile(path4);
								String downText4 = "0%";
								int total4 = 1;
								int downloaded4 = 0;
								if(dp4 != null && fileExist4)
								{
									downloaded4 = dp4.downloaded;
									total4 = dp4.total;
									downText4 = PlatformAppDownloadActivity.getApkDownloaderManager(adapter.activity).getDownloadProgressShowText(total4, downloaded4);
								}
								viewHolder.progressBar.setMax(total4); // 设置进度条的总共长度
				            			viewHolder.progressBar.setProgress(downloaded4); // 设置进度条的当前进度
				            			viewHolder.progressText.setText(downText4);
				            			viewHolder.progressBottomText.setText(adapter.activity.getString(R.string.platform_app_waiting_download));
							}
						}
						break;
					// Installs from the locally stored apk file for this package and version; a
					// false result shows a toast.
					case 4:
                                String path3 = PlatformAppDownloadActivity.getApkDownloaderManager(adapter.activity).getApkFileLocalPath(
                                		PlatformAppDownloadActivity.getAppInfoList(adapter.activity).get(position).packageName, PlatformAppDownloadActivity.getAppInfoList(adapter.activity).get(position).versionCode);
                                boolean fileExist3 = PlatformAppDownloadActivity.getAppInfoManager(adapter.activity).installApkFile(
                                		PlatformAppDownloadActivity.getAppInfoList(adapter.activity).get(position).downloadUrl, path3);
				if(!fileExist3) // 安装失败
					PlatformAppDownloadActivity.showToast(adapter.activity, "apk file not exist!");
						break;
					case 6:
	 			        // The package name is recorded before message 106 is sent.
	 			        PlatformAppDownloadActivity.getAppInfoManager(adapter.activity).addPackage(packageName); // 先记录程序包名
	 			        PlatformAppDownloadActivity.getHandler(adapter.activity).sendEmptyMessage(106);
						break;
					default:
						break;
				}
			}
	}
    
}
