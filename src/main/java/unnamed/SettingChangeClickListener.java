/*
 * Dialog click listener that applies a setting choice whichever button is pressed. A value
 * different from the one captured at construction triggers the IME's network-state handler and is
 * stored via SettingManager as a decimal string; an unchanged value skips both. The cached setting
 * is then updated and the pending cloud input flag cleared. With cloud input enabled the candidate
 * view is refreshed, the layout updated and the composition flushed; otherwise only the composing
 * state is updated.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.settings.SettingManager;

public final class SettingChangeClickListener implements DialogInterface.OnClickListener {

    private SogouIME ime;
    private int previousValue;
    private Context context;

    public SettingChangeClickListener(SogouIME ime, int previousValue, Context context) {
        this.ime = ime;
        this.previousValue = previousValue;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SogouIME.applySettingChange(ime);

        // Value changed: notify the IME and store the new value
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
