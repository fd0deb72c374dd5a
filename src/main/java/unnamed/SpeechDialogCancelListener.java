/*
 * When the speech dialog is cancelled, clears the voice results, dismisses the dialog and may
 * report speech statistics.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrovan.inputmethod.luo.SogouIME;
import com.evrovan.speech.utils.SpeechRecoStatistics;

public final class SpeechDialogCancelListener implements DialogInterface.OnCancelListener {
	private SogouIME ime;
	
	public SpeechDialogCancelListener(SogouIME instance) {
		ime = instance;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if(SogouIME.getVoiceResultsAdapter(ime) != null)
			SogouIME.getVoiceResultsAdapter(ime).clearResults();
		if(dialog != null)
			dialog.dismiss();
		// A chosenIndex of -1, as set by the click and back-key listeners, still reports. Only
		// values below -1 skip it.
		if (SpeechRecoStatistics.getInstance().chosenIndex >= -1)
			SpeechRecoStatistics.getInstance().reportStatistics(ime);
		return;
	}
}
