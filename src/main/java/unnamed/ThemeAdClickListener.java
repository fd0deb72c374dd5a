package unnamed;

import android.view.View;

import com.sohu.inputmethod.settings.ThemeListManagerTab;

/**
 * Tap on the ad banner at the top of the theme list: opens the ad's page in the browser.
 */
public final class ThemeAdClickListener implements View.OnClickListener {
    private ThemeListManagerTab tab;

    public ThemeAdClickListener(ThemeListManagerTab tab) {
        this.tab = tab;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.tab.adInfo != null && this.tab.adInfo.url != null) {
            ThemeListManagerTab.openBrowser(this.tab, this.tab.adInfo.url);
        }
    }
}
