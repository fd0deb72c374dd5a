/*
 * Dialog cancel listener that finishes a setting choice. It applies the change; only when the new
 * value differs from the one captured at construction does it notify the IME and store the value
 * as a decimal string, for example 2 as "2". It then updates the cached setting, clears the
 * pending cloud input flag, and refreshes either the candidate view or the composing state
 * depending on whether cloud input is enabled.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.settings.SettingManager;

// Same handling as SettingChangeClickListener, run when the dialog is cancelled
public final class SettingChangeCancelListener implements DialogInterface.OnCancelListener {

    private SogouIME ime;
    private int previousValue;
    private Context context;

    public SettingChangeCancelListener(SogouIME ime, int previousValue, Context context) {
        this.ime = ime;
        this.previousValue = previousValue;
        this.context = context;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        SogouIME.applySettingChange(ime);

        if (SogouIME.getCurrentSettingValue(ime) != previousValue) {
            ime.onNetworkStateChanged();
            SettingManager.getInstance(context).putSettingValue(
                    Integer.toString(SogouIME.getCurrentSettingValue(ime)));
        }

        SogouIME.updateCachedSetting(ime);
        SogouIME.cloudInputPending = false;

        if (SogouIME.cloudEnabled) {
            SogouIME.getCandidateContainer(ime).getCandidateView().refresh();
            SogouIME.updateCandidateLayout(ime);
            SogouIME.flushComposition(ime);
        } else {
            SogouIME.updateComposingState(ime);
        }
    }
}
