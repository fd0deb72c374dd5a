/*
 * Throttles icon loading while the app list scrolls. A touch drag cancels any pending load request
 * (handler message 104) and stops the icon loader. A fling keeps loading only when it reaches
 * either end of the list, and coming to rest schedules a load 200 ms later unless the loader is
 * already running. The actual load happens in the handler's case 104, which reads the visible
 * range when it runs.
 */
package unnamed;

import android.widget.AbsListView;

import com.sohu.inputmethod.platform.PlatformAppDownloadActivity;

public final class AppListScrollListener implements AbsListView.OnScrollListener {
	private PlatformAppDownloadActivity activity;
	
	public AppListScrollListener(PlatformAppDownloadActivity activity) {
		this.activity = activity;
	}
	
    /*
     * 监听列表的滚动事件
     * @see android.widget.AbsListView.OnScrollListener
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
                // Dropping the pending 104 first keeps a load that was queued before the drag from
                // restarting the loader mid-drag.
                if (PlatformAppDownloadActivity.getHandler(activity).hasMessages(104)) {
                	PlatformAppDownloadActivity.getHandler(activity).removeMessages(104);
                }
                PlatformAppDownloadActivity.getIconSyncLoader(activity).stop();
                break;

            case SCROLL_STATE_FLING:
                int start = PlatformAppDownloadActivity.getAppListView(activity).getFirstVisiblePosition();
                int end = PlatformAppDownloadActivity.getAppListView(activity).getLastVisiblePosition();
                // A fling showing the last row (for example end 19 with 20 items) or the first row
                // is at an edge of the list, so icons for the visible range start loading at once.
                if (end == PlatformAppDownloadActivity.getAppListAdapter(activity).getCount() - 1) {
                    PlatformAppDownloadActivity.getIconSyncLoader(activity).setSizeRange(start, end);
                    PlatformAppDownloadActivity.getIconSyncLoader(activity).start();
                } else if (start == 0) {
                    PlatformAppDownloadActivity.getIconSyncLoader(activity).setSizeRange(start, end);
                    PlatformAppDownloadActivity.getIconSyncLoader(activity).start();
                } else {
                	// Mid-list flings drop any pending load and stop the loader, so icons are not
                	// fetched for rows that are only passing by.
                	if (PlatformAppDownloadActivity.getHandler(activity).hasMessages(104)) {
                    	PlatformAppDownloadActivity.getHandler(activity).removeMessages(104);
                    }
                    PlatformAppDownloadActivity.getIconSyncLoader(activity).stop();
                }
                break;

            case SCROLL_STATE_IDLE:
                // The 200 ms delay lets a new drag that starts within that window cancel the
                // request before it runs.
                if (PlatformAppDownloadActivity.getIconSyncLoader(activity).isRunning()) {
                } else {
                	PlatformAppDownloadActivity.getHandler(activity).sendEmptyMessageDelayed(104, 200);
                }
                break;
        }
    }

    /*
     * 监听列表的滚动事件
     * @see android.widget.AbsListView.OnScrollListener
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }
}
