/*
 * Dialog click that finishes the theme activity with result code 2, but only when the message
 * given at construction is the network-failure text.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrovan.inputmethod.luo.R;

final class NetworkFailCloseListener implements DialogInterface.OnClickListener {
    private ThemeResultView owner;
    private String errorMessage;

    NetworkFailCloseListener(ThemeResultView owner, String errorMessage) {
        this.owner = owner;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any other message leaves the activity open and only the dialog's own handling applies.
        if (owner.context.getString(R.string.theme_download_fail_network).equals(errorMessage)) {
            owner.activity.setResult(2);
            owner.activity.finish();
        }
    }
}
