/*
 * Sizes and places a composing popup above its anchor on the handler's looper. schedule posts the
 * positioning run, which shows or moves the window. dismissPopup closes the window and drops any
 * queued run.
 */
package unnamed;

import android.os.Handler;

import com.evrovan.inputmethod.luo.CandidateViewContainer;

final class ComposingPopupPositioner extends Handler implements Runnable
{
    private ComposingPopupWindow owner;

    private int[] anchorLocation;

    private ComposingPopupPositioner(ComposingPopupWindow composingPopupWindow)
    {
        anchorLocation = new int[2];
        owner = composingPopupWindow;
    }

    ComposingPopupPositioner(ComposingPopupWindow composingPopupWindow,
            byte marker)
    {
        this(composingPopupWindow);
    }

    final void schedule()
    {
        post(this);
    }

    final void dismissPopup()
    {
        if (owner.isShowing())
        {
            owner.dismiss();
        }

        // Removing the queued run stops a pending positioning from reopening the window just
        // dismissed.
        removeCallbacks(this);
    }

    @Override
    public final void run()
    {
        int paddingLeft = ((CandidateViewContainer) owner.anchorView)
                .getLeftPadding();
        ((CandidateViewContainer) owner.anchorView).getPaddingRight();
        // -2 is WRAP_CONTENT for both axes, so the width follows the content while the height is
        // fixed at 64.
        owner.contentView.measure(-2, -2);
        owner.setWidth(owner.contentView.getMeasuredWidth());
        owner.setHeight(64);
        int screenLocation[] = new int[2];
        owner.anchorView.getLocationInWindow(anchorLocation);
        owner.anchorView.getLocationOnScreen(screenLocation);
        if (owner.isShowing())
        {
            // x is anchor x in the window plus left padding plus 6, and y is anchor y plus 23
            // minus the height. For example, anchor (0, 500) with padding 10 gives (16, 459).
            owner.update(6 + (paddingLeft + anchorLocation[0]),
                    23 + anchorLocation[1] - owner.getHeight(),
                    owner.getWidth(), owner.getHeight());
        }
        else
        {
            // Gravity 51 is TOP | LEFT, so the offsets count from the window's top-left corner.
            owner.showAtLocation(
                    owner.anchorView,
                    51,
                    6 + (paddingLeft + anchorLocation[0]),
                    23 + anchorLocation[1] - owner.getHeight());
        }
    }
}
