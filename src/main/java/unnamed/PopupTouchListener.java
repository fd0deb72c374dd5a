/*
 * Touch listener that, on press, shows the owner's bottom popup over the anchor, sized to the
 * anchor plus its margins. The popup is clipped so it stays below the refresh view's top and above
 * the bottom layout's top. Release, cancel or an outside touch dismisses it.
 */
package unnamed;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

final class PopupTouchListener implements View.OnTouchListener {
	private HotDictManager owner;
	private View anchor;
	
	PopupTouchListener(HotDictManager owner, View anchor){
		this.owner = owner;
		this.anchor = anchor;
	}
	public final boolean onTouch (View view, MotionEvent event){
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Skipped while the popup is already showing, so repeated DOWN events do not re-show
			// it.
			if (!owner.bottomPopup.isShowing()) {

				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) anchor
					.getLayoutParams();
				
				int width = mlp.leftMargin
						+ anchor.getWidth() + mlp.rightMargin;
				int height = mlp.topMargin
						+ anchor.getHeight() + mlp.bottomMargin;
				
				int gravity = 3;
				int yOffset = 2;
				
				int[] position = new int[2];
			
				anchor.getLocationOnScreen(position);
				int xPos = position[0] - mlp.leftMargin;
				int yPos = position[1] - mlp.topMargin;

				// 不超出上边界
				if (owner.refreshView != null) {
					int[] topPosition = new int[2];
					owner.refreshView.getLocationOnScreen(topPosition);
					if (yPos < topPosition[1]) {
						gravity = 1;
						// Example: with the margin-adjusted top at y 80 and the refresh view at
						// 100, the height loses 20 and the popup starts at 100.
						height -= (topPosition[1] - yPos);
						yPos = topPosition[1];
						yOffset = 0;
					}
				}

				// 不超出下边界
				if (owner.bottomLayout != null) {
					int[] bottomPosition = new int[2];
					owner.bottomLayout
							.getLocationOnScreen(bottomPosition);
					if (position[1] + height > bottomPosition[1]) {
						gravity = 2;
						// Sets the height so the popup, which starts topMargin above the anchor,
						// ends exactly at the bottom layout's top.
						height = bottomPosition[1] - position[1]
								+ mlp.topMargin;
					}
				}
				owner.bottomPopup.setContentView(owner.getSpacerView(
						width, height + gravity));
				owner.bottomPopup.showAtLocation(anchor,
						Gravity.LEFT | Gravity.TOP, xPos, yPos
								- yOffset);
			}
		} else if (action == MotionEvent.ACTION_OUTSIDE
				|| action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			owner.bottomPopup.dismiss();
		}
		
		// Returns false so the anchor still receives the event, for example for its own click
		// handling.
		return false;
	}
}
