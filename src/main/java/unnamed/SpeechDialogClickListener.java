/*
 * On a dialog button click, sets chosenIndex to -1 and cancels the IME's candidate dialog if one
 * exists.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrovan.inputmethod.luo.SogouIME;
import com.evrovan.speech.utils.SpeechRecoStatistics;

public final class SpeechDialogClickListener implements DialogInterface.OnClickListener {
	private SogouIME ime;
	
	public SpeechDialogClickListener(SogouIME instance) {
		ime = instance;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Set before cancelling, so any cancel handling reads -1.
		SpeechRecoStatistics.getInstance().chosenIndex = -1;
		if(SogouIME.getCandidateDialog(ime) != null)
			SogouIME.getCandidateDialog(ime).cancel();
	}
}
