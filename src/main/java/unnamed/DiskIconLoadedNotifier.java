package unnamed;

import android.graphics.Bitmap;

import com.sohu.inputmethod.settings.apprecommend.AppIconSyncLoader;

/**
 * Carries a listener, an icon id and a bitmap until run() delivers them through onIconLoaded on
 * the executing thread.
 */
public final class DiskIconLoadedNotifier implements Runnable
{
    private Bitmap icon;
    private AppIconSyncLoader.OnIconLoadListener listener;
    private Integer iconId;

    public DiskIconLoadedNotifier( AppIconSyncLoader.OnIconLoadListener listener, Integer iconId, Bitmap icon )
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
