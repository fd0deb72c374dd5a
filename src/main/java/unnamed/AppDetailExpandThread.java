/*
 * Worker thread that starts the detail image download for the activity of the
 * AppDetailExpandClickListener that created it, keeping that work off the UI thread.
 */
package unnamed;

import com.sohu.inputmethod.platform.AppDetailActivity;

final class AppDetailExpandThread extends Thread {
    private AppDetailExpandClickListener owner;

    AppDetailExpandThread(AppDetailExpandClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AppDetailActivity.noOp();
        AppDetailActivity.startDetailImagesDownload(owner.activity);
    }

}
