/*
 * Dialog button listener that starts the tab's dim-code request on click. The button index is not
 * checked, so any button it is set on triggers the request.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.settings.ThemeListManagerTab;

public final class ConfirmListener implements DialogInterface.OnClickListener {
    private ThemeListManagerTab tab;

    public ConfirmListener(ThemeListManagerTab tab) {
        this.tab = tab;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ThemeListManagerTab.startDimCodeRequest(this.tab);
    }
}
