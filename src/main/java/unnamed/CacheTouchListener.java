/*
 * Touch listener that cancels loading and closes the big image popup. Unless that URL is still
 * loading, it also recycles the cached bitmap and removes it from the loader's soft-reference
 * cache.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.SoftReference;

final class CacheTouchListener implements View.OnTouchListener {
	private BigImagePopup owner;
	CacheTouchListener(BigImagePopup owner){
		this.owner = owner;
	}
	public final boolean onTouch (View view, MotionEvent event){
		//取消加载线程
		owner.cancelLoading();
		
		//隐藏popupWindow
		owner.popupWindow.dismiss();
		
		//判断图片是否正在加载，不在加载的情况下才能够删除
		if (!owner.imageLoader.loadingUrls.contains(owner.imageUrl)) {

			//清空缓存中此URL的内存
			SoftReference ref = (SoftReference) owner.imageLoader.imageCache.get(owner.imageUrl);
			if (ref != null) {
				Bitmap bitmap = (Bitmap) ref.get();
				
					if (bitmap != null)
						bitmap.recycle();
			
				owner.imageLoader.imageCache.remove(owner.imageUrl);
				ref.clear();
			}
		}
		// Returns false so the touch is not consumed and other handlers still receive it.
		return false;
	}
}
