/*
 * On any broadcast, if a static IME instance exists, updates the held IME's candidate layout after
 * a debug trace. The intent is not read.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovan.inputmethod.luo.SogouIME;

public final class ImeResetReceiver extends BroadcastReceiver {
    private SogouIME ime;

    public ImeResetReceiver(SogouIME sogouIME) {
        this.ime = sogouIME;
    }

    public final void onReceive(Context context, Intent intent) {
        if (SogouIME.instance != null) {
            SogouIME sogouIME = this.ime;
            SogouIME.debugTrace();
            SogouIME.updateCandidateLayout(this.ime);
        }
    }
}
