/*
 * Background thread that builds a ThemeImageGenerator for one theme, using the app context reached
 * through the click listener's adapter tab.
 */
package unnamed;

import com.sohu.inputmethod.settings.ThemeListManagerTab;

final class ThemeImageThread extends Thread{
	private ThemeItemClickListener listener;
	private ThemeInfo themeInfo;
	
	ThemeImageThread(ThemeItemClickListener listenerC, ThemeInfo themeInfoC){
		super();
		listener = listenerC;
		themeInfo = themeInfoC;
	}	
	public final void run() {
		new ThemeImageGenerator(ThemeListManagerTab.getAppContext(listener.adapter.tab), themeInfo);
	}
}
