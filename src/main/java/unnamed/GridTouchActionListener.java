/*
 * Handles touches on the grid's page-down button. It shows the pressed state while held and pages
 * down on release. This happens only while the grid exists, has stopped scrolling and the button
 * is enabled.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.evrovan.inputmethod.luo.CandidateGridViewContainer;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class GridTouchActionListener implements View.OnTouchListener {

	private CandidateGridViewContainer container;

	public GridTouchActionListener(CandidateGridViewContainer container) {
		this.container = container;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (CandidateGridViewContainer.getCandidateGridParent(container) != null
				&& CandidateGridViewContainer.getCandidateGridParent(container).isScrollFinished()
				&& CandidateGridViewContainer.getPageDownButton(container).isEnabled()) {
			// Masked action codes; moves and other actions are consumed with no change.
			switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
				case MotionEvent.ACTION_DOWN:
					// Counted on press, before it is known whether the release pages.
					UpgradeDictionary$StatisticsData.getInstance(CandidateGridViewContainer.contextOf(container)).buttonClickCount++;
					CandidateGridViewContainer.getPageDownButton(container).setPressed(true);
					break;
				case MotionEvent.ACTION_CANCEL:
					CandidateGridViewContainer.getPageDownButton(container).setPressed(false);
					break;
				case MotionEvent.ACTION_UP:
					CandidateGridViewContainer.getPageDownButton(container).setPressed(false);
					// Rechecked on release, so a scroll begun meanwhile cancels the page change.
					if (CandidateGridViewContainer.getCandidateGridParent(container).isScrollFinished()) {
						CandidateGridViewContainer.getService(container).playClickFeedback(0);
						CandidateGridViewContainer.getCandidateGridParent(container).pageDown();
					}
					break;
			}
			return true;
		} else {
			// When a condition fails, the container's static reset runs before the button is
			// unpressed, and false leaves the event unconsumed.
			CandidateGridViewContainer.reset();
			CandidateGridViewContainer.getPageDownButton(container).setPressed(false);
			return false;
		}
	}
}
