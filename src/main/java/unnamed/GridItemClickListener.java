/*
 * Grid item click closes the candidate grid through the service, with click feedback and a
 * button-click count.
 */
package unnamed;

import android.view.View;

import com.evrovan.inputmethod.luo.CandidateGridViewContainer;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class GridItemClickListener implements View.OnClickListener {

	private CandidateGridViewContainer container;

	public GridItemClickListener(CandidateGridViewContainer container) {
		this.container = container;
	}

	@Override
	public final void onClick(View v) {
		if (CandidateGridViewContainer.getService(container) != null) {
			CandidateGridViewContainer.getService(container).playClickFeedback(0);
			// closeCandidateGrid receives true; nothing runs while the container has no service.
			CandidateGridViewContainer.getService(container).closeCandidateGrid(true);
			UpgradeDictionary$StatisticsData.getInstance(CandidateGridViewContainer.contextOf(container)).buttonClickCount++;
		}
	}
}
