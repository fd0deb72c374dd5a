/*
 * Worker that builds a page view off the UI thread, stores it in the message's obj and sends that
 * message after 500 ms.
 */
package unnamed;

import android.os.Message;
import android.view.View;

final class ViewLoadThread extends Thread {
	private HotDictManager owner;
	private Message message;
	ViewLoadThread(HotDictManager owner, Message message){
		this.owner = owner;
		this.message = message;
	}
	public final void run() {
		View view = owner.buildView(message);
		message.obj = view;
		owner.messageHandler.sendMessageDelayed(message, 500);
	}
}
