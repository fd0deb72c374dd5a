/*
 * Worker thread that fetches the app list by calling the activity's request method once; start()
 * it rather than calling run() so the fetch stays off the calling thread.
 */
package unnamed;

import com.sohu.inputmethod.platform.PlatformAppDownloadActivity;

public final class AppListLoadThread extends Thread {
	private PlatformAppDownloadActivity activity;
	
	public AppListLoadThread(PlatformAppDownloadActivity activity) {
		super();
		this.activity = activity;
	}

	/*
     * 线程主体方法
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
    	PlatformAppDownloadActivity.isDebugMode();
    	PlatformAppDownloadActivity.requestAppList(activity);
    }
}
