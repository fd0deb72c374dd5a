/*
 * Handles the "No" button of the reset-settings dialog. It only resets the settings activity's
 * action dialog state and leaves every setting unchanged.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrovan.inputmethod.luo.SogouIMESettings;

final class ResetCancelListener implements
        DialogInterface.OnClickListener {
    private SogouIMESettings settings;

    ResetCancelListener(SogouIMESettings settings) {
        this.settings = settings;
    }
    
    public final void onClick(final DialogInterface dialog, final int which) {
        SogouIMESettings.resetActionDialog(settings);
    }
}
