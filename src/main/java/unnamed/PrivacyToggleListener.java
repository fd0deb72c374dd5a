/*
 * Handles the neutral button of the user-experience dialog. It toggles the message between the
 * short text and a longer one with the privacy declaration, using the activity's restart-pending
 * flag as the expanded state, and keeps the dialog open.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMESettings;

import java.lang.reflect.Field;

// 切换隐私声明的显示，并让对话框保持打开
final class PrivacyToggleListener implements DialogInterface.OnClickListener {
    private SogouIMESettings settings;

    PrivacyToggleListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        // A false flag means collapsed, so the message expands and the flag becomes true; a true
        // flag collapses it again. Presses therefore alternate, with the first one expanding.
        if (!SogouIMESettings.isRestartPending(settings)) {
            // The expanded message is the short text, a colon and newline, the declaration title,
            // a newline, then the privacy details.
            SogouIMESettings.getAlertDialog(settings).setMessage(
                    settings.getResources().getString(
                            R.string.txt_user_experience_improvement) + ":\n"
                            + settings.getResources().getString(
                                    R.string.txt_privacy_declaration) + "\n"
                            + settings.getResources().getString(
                                    R.string.txt_privacy_user_experience_improvement));
            SogouIMESettings.setRestartPending(settings, true);
        } else {
            SogouIMESettings.getAlertDialog(settings).setMessage(
                    settings.getResources().getString(
                            R.string.txt_user_experience_improvement));
            SogouIMESettings.setRestartPending(settings, false);
        }

        try {
            final Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // Unlike the other buttons, this sets false, which keeps the dialog open after this
            // click; a missing field only prints a stack trace.
            field.set(dialog, false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
