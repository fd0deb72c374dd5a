/*
 * Turns gestures on the images view into scroll and tap actions. A down stops any fling, and a
 * fling hands its horizontal speed to the view. A scroll moves the shared scroll position, and a
 * confirmed single tap is hit-tested against the children and reported to the view's item
 * listeners.
 */
package unnamed;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.sohu.inputmethod.platform.AppDetailImagesView;

public final class AppDetailImagesGestureListener extends GestureDetector.SimpleOnGestureListener {
    private AppDetailImagesView view;

    public AppDetailImagesGestureListener(AppDetailImagesView view) {
        this.view = view;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return view.stopFling();
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return view.fling(velocityX);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        synchronized (view) {
            // Updated under the view's lock, the same monitor the data observer holds when
            // requesting a reset. GestureDetector gives distanceX as the previous x minus the
            // current x, so a finger moving left raises the position, and the layout request
            // applies it.
            view.scrollPosition += (int) distanceX;
        }

        view.requestLayout();
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        Rect frame = new Rect();
        // Children are tested in index order, and the first whose bounds contain the tap wins. Its
        // adapter position is first position + 1 + child index: with first position 4, the third
        // child (index 2) gives 7.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            int left = child.getLeft();
            int right = child.getRight();

            frame.set(left, child.getTop(), right, child.getBottom());
            if (frame.contains((int) e.getX(), (int) e.getY())) {
                if (AppDetailImagesView.getItemClickListener(view) != null) {
                    AppDetailImagesView.getItemClickListener(view).onItemClick(view, child, AppDetailImagesView.getFirstPosition(view) + 1 + i,
                            view.listAdapter.getItemId(AppDetailImagesView.getFirstPosition(view) + 1 + i));
                }

                if (AppDetailImagesView.getItemSelectedListener(view) != null) {
                    AppDetailImagesView.getItemSelectedListener(view).onItemSelected(view, child, AppDetailImagesView.getFirstPosition(view) + 1 + i,
                            view.listAdapter.getItemId(AppDetailImagesView.getFirstPosition(view) + 1 + i));
                }
                break;
            }
        }

        return true;
    }

}
