/*
 * Upload listener whose progress callbacks do nothing, for uploads whose progress needs no
 * handling.
 */
package unnamed;

import com.sohu.inputmethod.internet.HttpClients$UploadListener;

/**
 * 不做任何处理的上传监听器
 */
public final class NoOpUploadListener implements HttpClients$UploadListener {

	@Override
	public void onProgress(long length, long total) {
	}

	@Override
	public void onProgressWithTotal(long total, long remain, long length) {
	}
}
