/*
 * Hands a preview frame to a Handler as a message whose arg1 and arg2 are the camera resolution
 * and whose obj is the raw frame bytes.
 */
package unnamed;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

public final class PreviewFrameCallback implements Camera.PreviewCallback {

	private static final String TAG = PreviewFrameCallback.class.getSimpleName();
	private final CameraConfigManager cameraManager;
	private final boolean useOneShotPreview;
	private Handler handler;
	private int messageId;

	public PreviewFrameCallback(CameraConfigManager cameraManager, boolean useOneShotPreview) {
		this.cameraManager = cameraManager;
		this.useOneShotPreview = useOneShotPreview;
	}

	public final void setHandler(Handler handler, int messageId) {
		this.handler = handler;
		this.messageId = messageId;
	}

	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
		Point cameraResolution = cameraManager.getCameraResolution();
		if (!useOneShotPreview) {
			// When useOneShotPreview is false, the callback removes itself from the camera on the
			// first frame.
			camera.setPreviewCallback(null);
		}
		if (handler != null) {
			Message message = handler.obtainMessage(messageId, cameraResolution.x, cameraResolution.y, data);
			message.sendToTarget();
			// Clearing the handler sends at most one frame per setHandler call; later frames are
			// dropped.
			handler = null;
		}
	}
}
