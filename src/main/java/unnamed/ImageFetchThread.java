/*
 * Loads one image on its own thread, at the view's required size when that is nonzero. It then
 * stores the bitmap in the loader's cache, adds the path to loadingUrls and hands the bitmap to
 * the callback.
 */
package unnamed;

import android.graphics.Bitmap;

import com.sohu.inputmethod.settings.hotdict.HotdictImageView;
import com.sohu.inputmethod.settings.hotdict.HotdictUtil;
import com.sohu.inputmethod.settings.hotdict.ImageLoader;
import com.sohu.inputmethod.settings.hotdict.ImageLoader$ImageCallback;

import java.lang.ref.SoftReference;

/** 
 * 在后台加载热词图片，放入缓存后回调
 */
public final class ImageFetchThread extends Thread {
	
    private ImageLoader$ImageCallback imgCallback;
    private String path;
    private HotdictImageView imgView;
    private ImageLoader imgLoader;

    ImageFetchThread(ImageLoader loader, HotdictImageView view, String path,
			ImageLoader$ImageCallback imageCallback) {
		imgLoader = loader;
		imgView = view;
		this.path = path;
		imgCallback = imageCallback;
	}

	@Override
	public void run() {
		Bitmap bitmap;
		int requireSize = imgView.getRequireSize();
		if (requireSize == 0)
			bitmap = HotdictUtil.loadImage(path);
		else
			bitmap = HotdictUtil.loadImage(path, requireSize);
		// The cache is skipped when loading fails or the loader's collections are null, but the
		// callback still runs, possibly with a null bitmap.
		if (bitmap != null && imgLoader.imageCache != null && imgLoader.loadingUrls != null) {
			// Soft references let the garbage collector reclaim cached bitmaps under memory
			// pressure.
			imgLoader.imageCache.put(path, new SoftReference<Bitmap>(bitmap));
			imgLoader.loadingUrls.add(path);
		}
		if (imgCallback != null) {
			imgCallback.onImageLoaded(imgView, bitmap);
		}
	}
}
