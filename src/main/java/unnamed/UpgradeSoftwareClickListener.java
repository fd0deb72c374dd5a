package unnamed;

import android.content.DialogInterface;

final class UpgradeSoftwareClickListener implements DialogInterface.OnClickListener{
    private DictDialogHandler handler;
    UpgradeSoftwareClickListener(DictDialogHandler handler1) {
        handler = handler1;
    }
    
    public final void onClick(DialogInterface dialog, int whichButton) {
        // Each click starts a new DictionaryUpgrader with the dialog's context.
        new DictionaryUpgrader(handler.dialog.getContext()).start();
    }
    
}
