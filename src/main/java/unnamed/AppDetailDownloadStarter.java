/*
 * Runnable for the root-check thread started by AppDetailDownloadClickListener; it runs the
 * activity's root check off the UI thread, reaching the activity through the listener's field.
 */
package unnamed;

import com.sohu.inputmethod.platform.AppDetailActivity;

final class AppDetailDownloadStarter implements Runnable {
    private AppDetailDownloadClickListener owner;

    AppDetailDownloadStarter(AppDetailDownloadClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AppDetailActivity.checkRoot(owner.activity);
    }

}
