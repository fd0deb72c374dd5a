/*
 * Worker that builds a view for the message, puts it in obj and sends the same message at once,
 * with no delay.
 */
package unnamed;

import android.os.Message;

final class ViewSendThread extends Thread {
	private HotDictManager owner;
	private Message message;
	ViewSendThread(HotDictManager owner, Message message){
		this.owner = owner;
		this.message = message;
	}
	public final void run() {
		message.obj = owner.buildView(message);
		owner.messageHandler.sendMessage(message);
	}
}
