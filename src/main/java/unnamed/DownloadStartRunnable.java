/*
 * When run, passes the activity reached through the click listener's adapter to
 * PlatformAppDownloadActivity.requestRootCheck.
 */
package unnamed;

import com.sohu.inputmethod.platform.PlatformAppDownloadActivity;

final class DownloadStartRunnable implements Runnable
{
    
    private AppRowButtonClickListener clickListener;
	
    DownloadStartRunnable(AppRowButtonClickListener listener)
    {
	clickListener = listener;
    }

    @Override
    public final void run()
    {
        PlatformAppDownloadActivity.requestRootCheck(clickListener.adapter.activity);   
    }
}
