/*
 * Dialog button listener that posts empty message 4 to the tab's UI handler whichever button was
 * pressed. BackKeyListener sends this same message for the back key.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.settings.ThemeListManagerTab;

public final class DialogOkListener implements DialogInterface.OnClickListener {
    private ThemeListManagerTab tab;

    public DialogOkListener(ThemeListManagerTab tab) {
        this.tab = tab;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ThemeListManagerTab.getUiHandler(this.tab).sendEmptyMessage(4);
    }
}
