package unnamed;

import android.content.DialogInterface;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.ThemeListManagerTab;

/**
 * OK button of the tab's message dialog (showOkDialog); it keeps the message text the dialog was built with.
 */
public final class OkMessageListener implements DialogInterface.OnClickListener {
    private String message;
    private ThemeListManagerTab tab;

    public OkMessageListener(ThemeListManagerTab tab, String str) {
        this.tab = tab;
        this.message = str;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ThemeListManagerTab.getResourcesOf(this.tab).getString(R.string.theme_download_fail_network).equals(this.message);
    }
}
