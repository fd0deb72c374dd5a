package unnamed;

import android.content.DialogInterface;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.ThemeListManagerTab;

/**
 * Button handler that keeps the message text its dialog was built with, next to the owning tab.
 */
public final class DownloadFailListener implements DialogInterface.OnClickListener {
    private String message;
    private ThemeListManagerTab tab;

    public DownloadFailListener(ThemeListManagerTab tab, String str) {
        this.tab = tab;
        this.message = str;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ThemeListManagerTab.getResourcesOf(this.tab).getString(R.string.theme_download_fail_network).equals(this.message);
    }
}
