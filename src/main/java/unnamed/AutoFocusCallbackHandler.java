/*
 * Turns a camera autofocus result into a Handler message carrying the success flag as a Boolean
 * object, delivered 1500 ms later.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

public final class AutoFocusCallbackHandler implements Camera.AutoFocusCallback {

	private static final String TAG = AutoFocusCallbackHandler.class.getSimpleName();
	private static final int AUTOFOCUS_THRESHOLD_MS = 1500;

	private Handler handler;
	private int messageId;

	public final void setHandler(Handler handler, int messageId) {
		this.handler = handler;
		this.messageId = messageId;
	}

	@Override
	public final void onAutoFocus(boolean success, Camera camera) {
		if (handler != null) {
			Message message = handler.obtainMessage(messageId, success);
			handler.sendMessageDelayed(message, AUTOFOCUS_THRESHOLD_MS);
			// Clearing the handler makes each setHandler call yield at most one message; later
			// focus results are dropped until it is set again.
			handler = null;
		}
	}
}
