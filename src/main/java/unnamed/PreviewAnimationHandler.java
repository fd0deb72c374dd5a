/*
 * Runs one delayed step for the preview popup: action 1 shows it, 2 dismisses it and 3 moves and
 * resizes it. Only the last schedule call's action and arguments are kept, which is why the popup
 * cancels before it schedules. pending stays true from schedule until run or cancel.
 */
package unnamed;

import android.os.Handler;

final class PreviewAnimationHandler extends Handler implements Runnable {
    private int action;
    private CandidatePreviewPopup popup;
    private int[] location = new int[2];
    private boolean pending = false;
    private int width;
    private int height;

    private PreviewAnimationHandler(CandidatePreviewPopup candidatePreviewPopup) {
        this.popup = candidatePreviewPopup;
    }

    PreviewAnimationHandler(CandidatePreviewPopup candidatePreviewPopup, byte b) {
        this(candidatePreviewPopup);
    }

    public final void schedule(long delay, int action, int[] position, int width, int height) {
        this.action = action;
        // A dismiss needs no position and is scheduled with null, so the copy is skipped. Other
        // actions need an array of at least two entries.
        if (2 != action) {
            this.location[0] = position[0];
            this.location[1] = position[1];
        }
        this.width = width;
        this.height = height;
        postDelayed(this, delay);
        this.pending = true;
    }

    public final boolean isPending() {
        return this.pending;
    }

    public final boolean cancel() {
        if (!this.pending) {
            return false;
        }
        this.pending = false;
        removeCallbacks(this);
        return true;
    }

    public final int getAction() {
        return this.action;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 1:
                // Skips the show if the anchor's window went away while the step was waiting.
                if (this.popup.anchor.getWindowToken() != null && this.popup.anchor.getWindowToken().isBinderAlive()) {
                    this.popup.showAtLocation(this.popup.anchor, 51, this.location[0], this.location[1] + this.popup.getAnchorYOffset());
                }
                break;
            case 2:
                this.popup.dismiss();
                break;
            case 3:
                this.popup.update(this.location[0], this.location[1] + this.popup.getAnchorYOffset(), this.width, this.height);
                break;
            default:
                break;
        }
        this.pending = false;
    }
}
