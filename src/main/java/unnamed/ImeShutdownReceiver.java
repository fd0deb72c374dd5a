/*
 * On any broadcast, when a static IME instance exists, saves state and then releases singletons.
 * It saves the user dictionary, sends message 42, persists input types and saves common symbols,
 * skipping any of these whose object is null.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovan.inputmethod.luo.SogouIME;
import com.evrovan.inputmethod.luo.TmpUserDict;
import com.sohu.inputmethod.engine.IMEInterface;

public final class ImeShutdownReceiver extends BroadcastReceiver {
    private SogouIME ime;

    public ImeShutdownReceiver(SogouIME sogouIME) {
        this.ime = sogouIME;
    }

    public final void onReceive(Context context, Intent intent) {
        if (SogouIME.instance != null) {
            SogouIME sogouIME = this.ime;
            SogouIME.debugTrace();
            if (SogouIME.getImeInterface(this.ime) != null) {
                SogouIME.getImeInterface(this.ime).saveUserDict();
            }
            if (SogouIME.getMessageHandler(this.ime) != null) {
                SogouIME.getMessageHandler(this.ime).sendEmptyMessage(42);
            }
            ImeTypeManager.persistTypes(SogouIME.getSessionState(this.ime));
            if (SogouIME.getCommonUseSymbols(this.ime) != null) {
                SogouIME.getCommonUseSymbols(this.ime).saveCommonSymbols();
            }
            // Both releases run after every save above, even when some objects to save were null.
            IMEInterface.releaseInstance();
            TmpUserDict.releaseInstance();
        }
    }
}
