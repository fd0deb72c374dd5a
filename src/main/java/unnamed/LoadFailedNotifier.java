/*
 * Runnable that, when executed on whatever thread runs it, reports a failed icon load to the
 * listener given at construction; that listener must be non-null.
 */
package unnamed;

import com.sohu.inputmethod.settings.apprecommend.AppIconSyncLoader;

public final class LoadFailedNotifier implements Runnable
{
    private AppIconSyncLoader.OnIconLoadListener listener;
    private Integer appId;

    public LoadFailedNotifier( AppIconSyncLoader.OnIconLoadListener listener, Integer appId )
    {
        super();
        this.listener = listener;
        this.appId = appId;
    }

    @Override
    public final void run()
    {
        this.listener.onIconLoadFailed();
    }
}
