/*
 * Toggles the service's preview setting from the grid, syncs the filter switch button's selected
 * state and refreshes the candidates.
 */
package unnamed;

import android.view.View;

import com.evrovan.inputmethod.luo.CandidateGridViewContainer;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class GridToggleClickListener implements View.OnClickListener {

	private CandidateGridViewContainer container;

	public GridToggleClickListener(CandidateGridViewContainer container) {
		this.container = container;
	}

	@Override
	public final void onClick(View v) {
		if (CandidateGridViewContainer.getService(container) != null) {
			CandidateGridViewContainer.getService(container).playClickFeedback(0);
			boolean isPreview = CandidateGridViewContainer.getService(container).isPreviewEnabled();
			CandidateGridViewContainer.getService(container).setPreviewEnabled(!isPreview);
			// The selected state reads the setting back from the service rather than reusing the
			// computed value, so the button shows what the service holds.
			CandidateGridViewContainer.getFilterSwitchButton(container).setSelected(CandidateGridViewContainer.getService(container).isPreviewEnabled());
			CandidateGridViewContainer.getService(container).refreshCandidates();
			// Counted as a preview toggle, not as a general button click.
			UpgradeDictionary$StatisticsData.getInstance(CandidateGridViewContainer.contextOf(container)).previewToggleCount++;
		}
	}
}
