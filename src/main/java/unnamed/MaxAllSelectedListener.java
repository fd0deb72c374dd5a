/*
 * Dialog button handler with an empty onClick; a press changes nothing in this code.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

public final class MaxAllSelectedListener implements OnClickListener{

    public MaxAllSelectedListener()
    {
    	
    }
	public final void onClick(DialogInterface dialog, int whichButton) {
	}

}
