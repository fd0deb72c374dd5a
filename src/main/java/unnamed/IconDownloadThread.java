/*
 * Thread that fetches an icon for a package from a URL through AppIconSyncLoader and ignores any
 * result; call start rather than run so the fetch leaves the caller's thread.
 */
package unnamed;

import com.sohu.inputmethod.settings.apprecommend.AppIconSyncLoader;

public final class IconDownloadThread extends Thread
{
    private String url;
    private String packageName;

    public IconDownloadThread( String url, String packageName )
    {
        super();
        this.url = url;
        this.packageName = packageName;
    }

    @Override
    public final void run()
    {
        AppIconSyncLoader.getIconBitmapFromInternet( this.url, this.packageName );
    }
}
