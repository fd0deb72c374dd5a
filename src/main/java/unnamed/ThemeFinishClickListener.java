/*
 * Handles the OK button of ThemeResultView's finish dialog: it sets result code 2 on the owning
 * activity and then finishes it, so the caller receives that code.
 */
package unnamed;

import android.content.DialogInterface;

final class ThemeFinishClickListener implements DialogInterface.OnClickListener
{
    private ThemeResultView owner;
    
    ThemeFinishClickListener(final ThemeResultView owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(@SuppressWarnings("unused") final DialogInterface dialogInterface, @SuppressWarnings("unused") final int n) {
        this.owner.activity.setResult(2);
        this.owner.activity.finish();
    }
}
