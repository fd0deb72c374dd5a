/*
 * OK-button handler with an empty onClick, so confirming leaves all state unchanged.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

public final class NoStorageDialogOkListener implements OnClickListener{

    public NoStorageDialogOkListener()
    {
    	
    }
	public final void onClick(DialogInterface dialog, int whichButton) {
	}

}
