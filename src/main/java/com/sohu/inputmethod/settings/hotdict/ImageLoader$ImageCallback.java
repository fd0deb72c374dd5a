/*
 * Declares a callback that receives a HotdictImageView and its loaded bitmap.
 */
package com.sohu.inputmethod.settings.hotdict;

import android.graphics.Bitmap;

public abstract interface ImageLoader$ImageCallback{
	public abstract void onImageLoaded(HotdictImageView imgView, Bitmap bitmap);
}
