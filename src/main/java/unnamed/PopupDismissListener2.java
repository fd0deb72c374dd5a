/*
 * Popup dismiss listener that empties the IME's candidate source each time the popup window is
 * dismissed, whatever caused the dismissal.
 */
package unnamed;

import android.widget.PopupWindow;

import com.evrovan.inputmethod.luo.SogouIME;

public final class PopupDismissListener2 implements PopupWindow.OnDismissListener {

    private SogouIME ime;

    public PopupDismissListener2(SogouIME ime) {
        this.ime = ime;
    }

    @Override
    public final void onDismiss() {
        SogouIME.getCandidateSource(ime).clear();
    }
}
