/*
 * On click, resumes background request 14 through the background service for the tab's activity
 * context and stores the result on the tab. If a request comes back, its work process becomes the
 * tab's dim-code controller and release is called on it.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.settings.ThemeListManagerTab;
import com.sohu.inputmethod.settings.internet.ThemeDimCodeController;

public final class DimCodeDialogListener implements DialogInterface.OnClickListener {
    private ThemeListManagerTab tab;

    public DimCodeDialogListener(ThemeListManagerTab tab) {
        this.tab = tab;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ThemeListManagerTab.setRequest(this.tab, BackgroundService.getInstance(ThemeListManagerTab.getActivityContext(this.tab)).resumeRequest(14));
        // resumeRequest may return null, and then the tab's request is null and the controller is
        // left as it was.
        if (ThemeListManagerTab.getRequest(this.tab) != null) {
            // The cast assumes the work process of request 14 is a ThemeDimCodeController; any
            // other type throws ClassCastException here.
            ThemeListManagerTab.setDimCodeController(this.tab, (ThemeDimCodeController) ThemeListManagerTab.getRequest(this.tab).getWorkProcess());
            ThemeListManagerTab.getDimCodeController(this.tab).release();
        }
    }
}
