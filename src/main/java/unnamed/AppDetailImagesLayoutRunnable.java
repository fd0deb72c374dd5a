/*
 * A Runnable that only requests a new layout of the images view, so the request can be posted to
 * run later.
 */
package unnamed;

import com.sohu.inputmethod.platform.AppDetailImagesView;

public final class AppDetailImagesLayoutRunnable implements Runnable {
    private AppDetailImagesView view;

    public AppDetailImagesLayoutRunnable(AppDetailImagesView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.requestLayout();
    }

}
