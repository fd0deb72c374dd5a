/*
 * Handles the "No" button of the clear-user-dictionary dialog. It only resets the settings
 * activity's action dialog state and leaves the user dictionary untouched.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrovan.inputmethod.luo.SogouIMESettings;

final class ClearDictCancelListener implements
        DialogInterface.OnClickListener {
    private SogouIMESettings settings;

    ClearDictCancelListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        SogouIMESettings.resetActionDialog(settings);
    }
}
