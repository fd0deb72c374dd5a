/*
 * Resets the images view when its adapter data changes or is invalidated, then invalidates the
 * view and requests a new layout. onChanged requests the reset under the view's lock, the same
 * lock the gesture listener's scroll uses; onInvalidated resets directly without taking it.
 */
package unnamed;

import android.database.DataSetObserver;

import com.sohu.inputmethod.platform.AppDetailImagesView;

public final class AppDetailImagesDataObserver extends DataSetObserver {
    private AppDetailImagesView view;

    public AppDetailImagesDataObserver(AppDetailImagesView view) {
        this.view = view;
    }

    @Override
    public final void onChanged() {
        synchronized (view) {
            AppDetailImagesView.requestReset(view);
        }
        view.invalidate();
        view.requestLayout();
    }

    @Override
    public final void onInvalidated() {
        AppDetailImagesView.resetView(view);
        view.invalidate();
        view.requestLayout();
    }

}
