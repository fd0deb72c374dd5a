/*
 * Delays a hover-index change on the candidate view by 180 ms, first cancelling the selector's own
 * scheduled work. cancelScheduled reports whether a delayed change was still waiting.
 */
package unnamed;

import android.os.Handler;

import com.evrovan.inputmethod.luo.IMEFunctionCandidateView;

public final class DelayedClickHandler extends Handler implements Runnable {
    private boolean pending = false;
    private int pendingIndex;
    private IMEFunctionCandidateView view;

    public DelayedClickHandler(IMEFunctionCandidateView view) {
        this.view = view;
    }

    public final void scheduleClick(int index) {
        IMEFunctionCandidateView.getSelector(this.view).cancelScheduled();
        postDelayed(this, 180);
        this.pending = true;
        this.pendingIndex = index;
    }

    public final boolean cancelScheduled() {
        if (!this.pending) {
            return false;
        }
        this.pending = false;
        removeCallbacks(this);
        return true;
    }

    @Override
    public final void run() {
        // A negative index only clears the pending flag and leaves the view untouched.
        if (this.pendingIndex >= 0) {
            this.view.setHoverIndex(this.pendingIndex);
        }
        this.pending = false;
    }
}
