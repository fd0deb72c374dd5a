package unnamed;

import android.graphics.Bitmap;

import com.sohu.inputmethod.settings.apprecommend.AppIconSyncLoader;

/**
 * Hands a loaded icon and its id to the listener. The callback runs on whichever thread executes
 * this Runnable.
 */
public final class MemoryIconLoadedNotifier implements Runnable
{
    private Bitmap icon;
    private AppIconSyncLoader.OnIconLoadListener listener;
    private Integer iconId;

    public MemoryIconLoadedNotifier( AppIconSyncLoader.OnIconLoadListener listener, Integer iconId, Bitmap icon )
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
