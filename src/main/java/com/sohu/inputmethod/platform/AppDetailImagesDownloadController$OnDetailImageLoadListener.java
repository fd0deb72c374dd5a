/*
 * Callback that receives each detail image by its position in the URL list, as a decoded Bitmap or
 * as unavailable.
 */
package com.sohu.inputmethod.platform;

import android.graphics.Bitmap;

public interface AppDetailImagesDownloadController$OnDetailImageLoadListener {

	public abstract void onImageLoaded(Integer index, Bitmap bitmap);

	public abstract void onImageUnavailable(Integer index);
}
