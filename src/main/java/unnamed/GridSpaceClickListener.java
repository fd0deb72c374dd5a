/*
 * Space button on the candidate grid: gives feedback, sends a space key code through the service
 * and counts a button click.
 */
package unnamed;

import android.view.View;

import com.evrovan.inputmethod.luo.CandidateGridViewContainer;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class GridSpaceClickListener implements View.OnClickListener {

	private CandidateGridViewContainer container;

	public GridSpaceClickListener(CandidateGridViewContainer container) {
		this.container = container;
	}

	@Override
	public final void onClick(View v) {
		CandidateGridViewContainer.getService(container).playClickFeedback(0);
		// The char ' ' widens to int 32 as the key code; the service must be present.
		CandidateGridViewContainer.getService(container).sendKeyCode(' ');
		UpgradeDictionary$StatisticsData.getInstance(CandidateGridViewContainer.contextOf(container)).buttonClickCount++;
	}
}
