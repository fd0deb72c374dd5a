package unnamed;

import android.content.DialogInterface;

import com.evrovan.inputmethod.luo.SogouIMESettings;

/**
 * "No" on the prompt that the input method is not enabled yet: the settings stay as they are.
 */
final class StartCancelListener implements DialogInterface.OnClickListener {
    private SogouIMESettings settings;

    StartCancelListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        SogouIMESettings.resetActionDialog(settings);
    }
}
