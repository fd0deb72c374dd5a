package unnamed;

import android.graphics.Bitmap;

import com.sohu.inputmethod.settings.apprecommend.AppIconSyncLoader;

/**
 * Wraps one onIconLoaded call so it can be queued and run later on the thread that executes it.
 */
public final class NetIconLoadedNotifier implements Runnable
{
    private Bitmap icon;
    private AppIconSyncLoader.OnIconLoadListener listener;
    private Integer iconId;

    public NetIconLoadedNotifier( AppIconSyncLoader.OnIconLoadListener listener, Integer iconId, Bitmap icon )
    {
        super();
        this.listener = listener;
        this.iconId = iconId;
        this.icon = icon;
    }

    @Override
    public final void run()
    {
        this.listener.onIconLoaded( this.iconId, this.icon );
    }
}
