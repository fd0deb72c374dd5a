/*
 * Click listener that stores the clicked view's tag and its own URL as the owner's popup path and
 * URL. After 100 ms it runs RefreshTask, which requests the popup.
 */
package unnamed;

import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

final class TagClickListener implements View.OnClickListener {

		private HotDictManager owner;
		private String url;
		TagClickListener(HotDictManager owner, String url){
			this.owner = owner;
			this.url = url;
		}
		@Override
		public final void onClick(View view) {
			owner.resetAdShown();
			
			String tag = (String)view.getTag();
			owner.popupPath = tag;
			owner.popupUrl = url;
			
			final Timer timer = new Timer();
			final RefreshTask task = new RefreshTask(owner);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						task.run();
					} finally {
						// Cancelling in finally ends this one-shot timer's thread even if the task
						// throws.
						timer.cancel();
					}
				}
			},100);
		}
	
}
