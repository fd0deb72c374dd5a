/*
 * Touch listener for an overlay that hides the tab's preview window on any touch event. It returns
 * true so the event counts as handled and the view's own onTouchEvent is not called.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.sohu.inputmethod.settings.ThemeListManagerTab;

public final class OverlayTouchListener implements View.OnTouchListener {
    private ThemeListManagerTab tab;

    public OverlayTouchListener(ThemeListManagerTab tab) {
        this.tab = tab;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        String message = "overlay is on touching ing ing ing ...... event.action = " + motionEvent.getAction() + "  location = " + motionEvent.getX() + " " + motionEvent.getY();
        ThemeListManagerTab.noOp();
        this.tab.hidePreviewWindow();
        return true;
    }
}
