/*
 * Click listener that opens the search page URL, read from the theme_web_url_search string
 * resource on each click, in the tab's browser.
 */
package unnamed;

import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.ThemeListManagerTab;

public final class SearchClickListener implements View.OnClickListener {
    private ThemeListManagerTab tab;

    public SearchClickListener(ThemeListManagerTab tab) {
        this.tab = tab;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ThemeListManagerTab.openBrowser(this.tab, ThemeListManagerTab.getResourcesOf(this.tab).getString(R.string.theme_web_url_search));
    }
}
