/*
 * Timer task that posts message 103 so the handler opens the big image popup on its own thread.
 */
package unnamed;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
	private HotDictManager owner;
	RefreshTask(HotDictManager owner){
		this.owner = owner;
	}
	public final void run() {
		owner.messageHandler.sendEmptyMessage(103);
	}
}
