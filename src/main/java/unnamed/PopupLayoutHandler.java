/*
 * Sizes and places the cloud popup above its anchor on the handler's thread. scheduleUpdate posts
 * the layout step, and cancelUpdate dismisses the popup and removes a queued layout.
 */
package unnamed;

import android.os.Handler;

import com.evrovan.inputmethod.luo.CandidateViewContainer;

final class PopupLayoutHandler extends Handler implements Runnable {
    private CloudPopupWindow popup;
    private int[] location = new int[2];

    private PopupLayoutHandler(CloudPopupWindow popup) {
        this.popup = popup;
    }

    PopupLayoutHandler(CloudPopupWindow popup, byte b) {
        this(popup);
    }

    final void scheduleUpdate() {
        post(this);
    }

    final void cancelUpdate() {
        if (this.popup.isShowing()) {
            this.popup.dismiss();
        }
        removeCallbacks(this);
    }

    @Override
    public final void run() {
        int posX = ((CandidateViewContainer) this.popup.anchor).getLeftPadding();
        this.popup.contentView.measure(-2, -2);
        this.popup.setWidth(this.popup.contentView.getMeasuredWidth());
        this.popup.setHeight(64);
        int[] onScreenLocation = new int[2];
        this.popup.anchor.getLocationInWindow(this.location);
        this.popup.anchor.getLocationOnScreen(onScreenLocation);
        if (this.popup.isShowing()) {
            this.popup.dismiss();
            // x is the container's left padding plus the anchor's window x plus 330 (22 + 298 +
            // 10). y is the anchor's window y plus 23 minus the fixed 64 px height. For example,
            // padding 5 and an anchor at (0, 100) give (335, 59). A popup that is already showing
            // is dismissed and shown again there.
            this.popup.showAtLocation(this.popup.anchor, 51, posX + (this.location[0] + 22) + 298 + 10, (this.location[1] + 23) - this.popup.getHeight());
            return;
        }
        this.popup.showAtLocation(this.popup.anchor, 51, posX + (this.location[0] + 22) + 298 + 10, (this.location[1] + 23) - this.popup.getHeight());
    }
}
