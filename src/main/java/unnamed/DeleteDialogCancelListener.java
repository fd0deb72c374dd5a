/*
 * Negative-button handler for a delete dialog; its onClick is empty, so nothing is deleted.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

public final class DeleteDialogCancelListener implements OnClickListener{
	
    public DeleteDialogCancelListener()
    {
    }
	public final void onClick(DialogInterface dialog, int which) {
	}

}
