package unnamed;

/**
 * Deferred install, posted after the wait dialog is shown.
 */
final class ThemeDialogRefreshTask implements Runnable {
    private ThemeDownloadHandler handler;

    ThemeDialogRefreshTask(ThemeDownloadHandler handler) {
        this.handler = handler;
    }

	@Override
	public final void run() {
		handler.owner.installTheme(handler.owner.themePath, handler.owner.isInstalling);
	}
}
