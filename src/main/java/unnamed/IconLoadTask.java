/*
 * Runnable that waits until the loader reports it is running, then fetches one app icon and passes
 * the result to the listener through AppIconSyncLoader. It reads the loader's running flag, lock,
 * enabled flag and appId range through static accessors. Its behavior therefore depends on state
 * that another thread changes and signals with notify on the same lock.
 */
package unnamed;

import com.sohu.inputmethod.settings.apprecommend.AppIconSyncLoader;

public final class IconLoadTask implements Runnable
{
    private String packageName;
    private Integer appType;
    private String iconUrl;
    private Integer appId;
    private AppIconSyncLoader.OnIconLoadListener listener;
    private AppIconSyncLoader loader;

    public IconLoadTask( AppIconSyncLoader loader, String packageName, Integer appType, String iconUrl, Integer appId, AppIconSyncLoader.OnIconLoadListener listener )
    {
        super();
        this.loader = loader;
        this.packageName = packageName;
        this.appType = appType;
        this.iconUrl = iconUrl;
        this.appId = appId;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        AppIconSyncLoader loader = this.loader;
        String message = "is allow load:" + AppIconSyncLoader.getRunning(loader);
        AppIconSyncLoader.doNothing();

        // block until loading is allowed
        // wait() must hold the monitor of the same lock object, or it throws
        // IllegalMonitorStateException.
        synchronized (AppIconSyncLoader.getLock(loader)) {
            // Waits only when the loader is not running at entry, and does not loop, so after
            // waking the flag is checked again below rather than assumed true.
            if(!AppIconSyncLoader.getRunning(loader)){
                try {
                    AppIconSyncLoader.getLock(loader).wait();
                } catch (InterruptedException e){e.printStackTrace();}
            }
        }
        // When loading is enabled, any appId is fetched; otherwise only ids inside the inclusive
        // range pass. For example, with a range of 3 to 8 and loading disabled, appId 5 is fetched
        // and 9 is skipped.
        if(AppIconSyncLoader.getRunning(loader) && AppIconSyncLoader.isEnabled(loader)){
            AppIconSyncLoader.fetchIconAndNotify(loader, packageName, appType, iconUrl, appId, listener);
        }
        else if(AppIconSyncLoader.getRunning(loader) && appId <= AppIconSyncLoader.getRangeMax(loader) && appId >= AppIconSyncLoader.getRangeMin(loader)){
            // appId is unboxed for the comparison above, so it must be non-null whenever this
            // branch is reached.
            AppIconSyncLoader.fetchIconAndNotify(loader, packageName, appType, iconUrl, appId, listener);
        }
    }
}
