/*
 * Background thread that gets the popup's image without blocking the UI thread. It reports the
 * result to the popup's handler after a 500 ms delay: message 1 carries a bitmap, and message 2
 * means the cache missed and no network was available.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Message;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.settings.hotdict.HotdictUtil;

final class BitmapLoadThread extends Thread {
	private BigImagePopup owner;
	BitmapLoadThread(BigImagePopup owner){
		this.owner = owner;
	}
	public final void run() {
		// 从缓存或者本地获取
		Bitmap image = owner.imageLoader.loadBitmap(owner.imageUrl, false);
		Message msg = null;
		if (image != null) {
			msg = owner.messageHandler.obtainMessage(1, image);
			owner.messageHandler.sendMessageDelayed(msg, 500);
		} else {
			if (Environment.isNetworkAvailable(owner.context)) {
				// Reached only when the local lookup returned null; the downloaded result is sent
				// as message 1, the same code used for a cache hit.
				image = HotdictUtil.loadInternetImg(owner.imageUrl);
				msg = owner.messageHandler.obtainMessage(1, image);
				owner.messageHandler.sendMessageDelayed(msg, 500);
			} else {
				owner.messageHandler.sendEmptyMessageDelayed(2, 500);
			}
		}
	}
}
