/*
 * Delete button on the candidate grid: gives feedback, sends the standard delete key code through
 * the service, then counts a button click.
 */
package unnamed;

import android.inputmethodservice.Keyboard;
import android.view.View;

import com.evrovan.inputmethod.luo.CandidateGridViewContainer;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class GridDeleteClickListener implements View.OnClickListener {

	private CandidateGridViewContainer container;

	public GridDeleteClickListener(CandidateGridViewContainer container) {
		this.container = container;
	}

	@Override
	public final void onClick(View v) {
		// Requires the container to have a service; there is no null check here.
		CandidateGridViewContainer.getService(container).playClickFeedback(0);
		CandidateGridViewContainer.getService(container).sendKeyCode(Keyboard.KEYCODE_DELETE);
		UpgradeDictionary$StatisticsData.getInstance(CandidateGridViewContainer.contextOf(container)).buttonClickCount++;
	}
}
