/*
 * Callback that receives a loaded icon Bitmap with the caller's anchor, or a failure notice.
 */
package com.sohu.inputmethod.platform;

import android.graphics.Bitmap;

public interface AppIconSyncLoader$OnIconLoadListener {

	public abstract void onIconLoaded(Integer anchor, Bitmap bitmap);

	public abstract void onIconFailed();
}
