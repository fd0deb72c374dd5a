/*
 * Handles a tap on an item of the pixel preference's dialog: it records the tapped index on the
 * preference, calls the preference's onClick as if the positive button was pressed so the choice
 * is applied, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.sohu.inputmethod.settings.ui.PixelPreference;

public final class PixelPreferenceClickListener implements DialogInterface.OnClickListener {
    
    private PixelPreference pixelPreference;
    
    public PixelPreferenceClickListener(PixelPreference pixelPreference) {
        this.pixelPreference = pixelPreference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PixelPreference.setClickedIndex(pixelPreference, which);
        pixelPreference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }

}
