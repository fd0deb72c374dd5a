package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

/**
 * Reads the camera's preview format and the screen size once, picks the preview size nearest the
 * screen, and applies it each time the camera opens.
 */
public final class CameraConfigManager {

	private final Context context;
	private Point screenResolution;
	private Point cameraResolution;
	private int previewFormat;
	private String previewFormatString;

	public CameraConfigManager(Context context) {
		this.context = context;
	}

	public final void initFromCameraParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		previewFormat = parameters.getPreviewFormat();
		previewFormatString = parameters.get("preview-format");
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenResolution = new Point(display.getWidth(), display.getHeight());
		// Preview sizes are landscape, so a portrait screen is compared with its sides swapped.
		int longSide = Math.max(screenResolution.x, screenResolution.y);
		int shortSide = Math.min(screenResolution.x, screenResolution.y);
		cameraResolution = findPreviewSize(parameters, longSide, shortSide);
	}

	public final void setDesiredCameraParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		camera.setParameters(parameters);
	}

	/**
	 * The supported size with the smallest difference to width x height; the current preview size
	 * when the camera lists none.
	 */
	private static Point findPreviewSize(Camera.Parameters parameters, int width, int height) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Camera.Size current = parameters.getPreviewSize();
		Point best = new Point(current.width, current.height);
		if (sizes != null) {
			int bestDiff = Integer.MAX_VALUE;
			for (Camera.Size size : sizes) {
				int diff = Math.abs(size.width - width) + Math.abs(size.height - height);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = new Point(size.width, size.height);
				}
			}
		}
		return best;
	}

	public final Point getCameraResolution() {
		return cameraResolution;
	}

	public final Point getScreenResolution() {
		return screenResolution;
	}

	public final int getPreviewFormat() {
		return previewFormat;
	}

	public final String getPreviewFormatString() {
		return previewFormatString;
	}
}
