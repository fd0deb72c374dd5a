package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.evrovan.inputmethod.luo.SogouIMESettings;

/**
 * "Yes" on the prompt that the input method is not enabled yet: the system list of input methods
 * opens, where the user can turn it on.
 */
final class StartConfirmListener implements DialogInterface.OnClickListener {
    private SogouIMESettings settings;

    StartConfirmListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        SogouIMESettings.resetActionDialog(settings);
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        settings.startActivity(intent);
    }
}
