/*
 * Callbacks that receive a picked image's Uri, a finished photo, or a cancellation.
 */
package com.sohu.inputmethod.multimedia;

import android.net.Uri;

public interface InnerMultiMediaActivity$ReceiveImageListener {
		public void onImageReceived(Uri imgBmp);
		public void onPhotoTaken();
        public void onImageCancelled();
	}
