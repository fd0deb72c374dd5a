package unnamed;

import android.content.DialogInterface;

/**
 * No action of its own; AlertDialog buttons dismiss the dialog after this runs.
 */
public final class UpgradeDictCancelClickListener  implements DialogInterface.OnClickListener{

	public final void onClick(DialogInterface dialog, int which) {		
	}

}
