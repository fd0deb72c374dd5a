/*
 * Background thread that fetches a button's normal and pressed images and reports to the owner's
 * handler. It sends message 104 with the bitmaps under keys "1" and "2", or message 105 so the
 * handler applies a fallback background.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageButton;

final class ImageStateThread extends Thread {

	private HotDictManager owner;
	private String normalUrl;
	private String pressedUrl;
	private ImageButton button;
	
	ImageStateThread(HotDictManager owner,String normalUrl, String pressedUrl, ImageButton button){
		this.owner = owner;
		this.normalUrl = normalUrl;
		this.pressedUrl = pressedUrl;
		this.button = button;
	}
	public final void run() {

		Bitmap normalBmp = (owner.imageLoader != null ? owner.imageLoader
				.loadBitmap(normalUrl, true) : null);
		Bitmap pressedBmp = (owner.imageLoader != null ? owner.imageLoader
				.loadBitmap(pressedUrl, true) : null);

		// Both images are required. If either is null, including when the owner has no image
		// loader, the failure message is sent instead.
		if (normalBmp != null && pressedBmp != null) {
			Message readyMsg = owner.messageHandler.obtainMessage();
			readyMsg.what = 104;
			readyMsg.obj = button;
			readyMsg.getData().putParcelable("1", normalBmp);
			readyMsg.getData().putParcelable("2", pressedBmp);
			owner.messageHandler.sendMessage(readyMsg);
		} else {
			Message failMsg = owner.messageHandler
					.obtainMessage(105);
			failMsg.obj = button;
			owner.messageHandler.sendMessage(failMsg);

		}
	}
}
