/*
 * On the back key, for both down and up events, sets chosenIndex to -1. Returning false leaves the
 * key to the dialog's default handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.evrovan.speech.utils.SpeechRecoStatistics;

public final class SpeechDialogKeyListener implements DialogInterface.OnKeyListener {
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SpeechRecoStatistics.getInstance().chosenIndex = -1;
		} 
		return false;
	}
}
