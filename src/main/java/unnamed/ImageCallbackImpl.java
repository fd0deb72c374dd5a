/*
 * Bridges the image loader callback to the owner's handler. Each loaded bitmap goes out after 500
 * ms as message 107, with the target view as obj and the bitmap under bundle key "3".
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Message;

import com.sohu.inputmethod.settings.hotdict.HotdictImageView;
import com.sohu.inputmethod.settings.hotdict.ImageLoader$ImageCallback;

public final class ImageCallbackImpl implements ImageLoader$ImageCallback {
	private HotDictManager owner;

	public ImageCallbackImpl(HotDictManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onImageLoaded (HotdictImageView image, Bitmap bmp) {		
		
		Message readyMsg = owner.messageHandler.obtainMessage();
		readyMsg.what = 107;
		readyMsg.obj = image;
		// MessageHandler reads the bitmap back under this same key "3", so the two keys must stay
		// in step.
		readyMsg.getData().putParcelable("3", bmp);
		owner.messageHandler.sendMessageDelayed(readyMsg, 500);
		
	}
}
