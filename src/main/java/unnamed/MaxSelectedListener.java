/*
 * Dialog button handler whose onClick is empty, so pressing it changes no state here.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

public final class MaxSelectedListener implements OnClickListener{

    public MaxSelectedListener()
    {
    	
    }
	public final void onClick(DialogInterface dialog, int whichButton) {
	}

}
