/*
 * Any touch on the grid clears the pressed state of both page buttons and consumes the event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.evrovan.inputmethod.luo.CandidateGridViewContainer;

public final class GridTouchListener implements View.OnTouchListener {

	private CandidateGridViewContainer container;

	public GridTouchListener(CandidateGridViewContainer container) {
		this.container = container;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		CandidateGridViewContainer.getPageDownButton(container).setPressed(false);
		CandidateGridViewContainer.getPageUpButton(container).setPressed(false);
		return true;
	}
}
