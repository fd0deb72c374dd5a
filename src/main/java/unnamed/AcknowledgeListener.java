/*
 * Dialog click handler with an empty onClick, so a press changes no state in this code.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

public final class AcknowledgeListener implements OnClickListener{

    public AcknowledgeListener()
    {
    	
    }
	public final void onClick(DialogInterface dialog, int whichButton) {
	}

}
