/*
 * Runnable that installs the theme from the owner view's themePath, passing its installing flag.
 */
package unnamed;

final class ThemeDialogRefreshTask implements Runnable {
    private ThemeDownloadHandler handler;

    ThemeDialogRefreshTask(ThemeDownloadHandler handler) {
        this.handler = handler;
    }

	@Override
	public final void run() {
		ThemeResultView.installTheme(handler.owner, handler.owner.themePath, handler.owner.installing);
	}
}
