/*
 * Full-screen barcode scanner that opens the camera once its preview surface exists and then hands
 * capture over to a CaptureActivityHandler. onCreate builds the views, and it finishes at once if
 * the input method's static instance is absent. onResume initialises the camera manager and either
 * opens the camera directly or waits for surfaceCreated. initCamera picks the camera orientation
 * from the display rotation and configuration, stores it in the static landscape flag, and creates
 * the handler after the driver opens. onStop tears down the handler and closes the driver;
 * onDestroy cancels the timeout task and frees drawables.
 */
package com.sohu.inputmethod.dimensionalbarcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.dimensionalbarcode.camera.CameraManager;
import com.sohu.util.SystemPropertiesReflect;

import java.io.IOException;
import java.lang.reflect.Method;

import unnamed.ActivityTimeout;
import unnamed.FinishActivityListener;
import unnamed.FinishOnClickListener;

public final class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = CaptureActivity.class.getSimpleName();

	/**
	 * This is static so getIsLandscape can read it without an activity reference. onCreate sets it
	 * on old platforms, and every initCamera call sets it.
	 */
	private static boolean landscape = false;
	public static boolean enabled = true;

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether the
	 * camera can be opened right away.
	 */
	private boolean surfaceReady;

	private ImageView backButton;
	private TextView scanTip;

	final ViewfinderView getViewfinder() {
		return viewfinder;
	}

	/** 返回当前的Handler。 */
	public final Handler getHandler() {
		return handler;
	}

	/** 返回是否横屏。 */
	public static Boolean getIsLandscape() {
		return landscape;
	}

	@Override
	public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Without the input method's instance, the scanner closes before it sets any view.
		if (SogouIME.instance == null) {
			finish();
			return;
		}
		//2.2以前强制横屏使用摄像头
		if(SystemPropertiesReflect.getSdkVersion() <= 7){
			// On SDK 7 and below, a portrait start is forced to landscape because initCamera opens
			// the camera there without an orientation.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				landscape = true;
			}
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//保持屏幕常亮
		final Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.capture);

		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setClickable(true);
		backButton.setOnClickListener(new FinishOnClickListener(this));
		scanTip = (TextView) findViewById(R.id.scan_tip);
		// The extra defaults to true, so a caller that passes nothing gets the QR code prompt.
		boolean isQrCode = getIntent().getBooleanExtra("ISQRCODE", true);
		if (isQrCode){
			scanTip.setText(R.string.msg_default_status_qrcode);
		} else {
			scanTip.setText(R.string.msg_default_status);
		}
		viewfinder = (ViewfinderView) findViewById(R.id.viewfinder_view);

		handler = null;
		surfaceReady = false;
		captureTask = new ActivityTimeout(this);
	}

	@Override
	protected final void onResume() {
		super.onResume();

		CameraManager.init(this);

		final SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		final SurfaceHolder surfaceHolder = surfaceView.getHolder();

		// If the surface survived a pause, no surfaceCreated callback will follow, so the camera
		// is opened here; otherwise surfaceCreated opens it.
		if (surfaceReady) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

	}

	@Override
	protected final void onPause() {
		super.onPause();
	}

	@Override
	protected final void onStop() {
		super.onStop();

		// Quitting the handler stops the preview and joins the decode thread before the driver
		// closes. Clearing the field lets openCamera build a fresh handler after a restart.
		if (handler != null) {
			handler.quitSynchronously();
			handler.interruptDecoding();
			handler = null;
		}

		if (CameraManager.get() != null) {
			CameraManager.get().closeDriver();
		}
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();

		// captureTask is built in onCreate. Its timeout is cancelled and its executor shut down so
		// no scheduled work runs after the activity is gone.
		if (captureTask != null) {
			captureTask.cancelTimeout();
			captureTask.executor.shutdown();
		}
		captureTask = null;

		Environment.unbindDrawablesAndRecyle(findViewById(R.id.capture_top));
		Environment.unbindDrawablesAndRecyle(viewfinder);
		viewfinder = null;
		CameraManager.recycleCaptureActivity();

		Environment.collectGarbage();
	}

	/* 結果頁返回码为2时关闭本窗口 */
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The handler starts the result screen with request code 1; if that screen returns result
		// code 2, scanning ends as well.
		if (resultCode == 2) {
			finish();
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// The guard makes sure a repeated callback for the same surface does not open the camera
		// twice.
		if (!surfaceReady) {
			surfaceReady = true;
			initCamera(holder);
		}
	}

	private static int getDisplayRotation(Display display) {
		try {
			// Display.getRotation is looked up by reflection; if it is absent or the call throws,
			// rotation 0 is assumed.
			Method m = display.getClass().getMethod("getRotation");
			if (m != null) {
				return (Integer) m.invoke(display);
			}
		} catch (Exception e) {
		}
		return 0;
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * A camera open failure of either kind shows the error dialog and leaves handler null, so
	 * decoding never starts.
	 */
	private void openCamera(SurfaceHolder surfaceHolder, int orientation) {
		try {
			if (CameraManager.get() != null) {
				CameraManager.get().openDriverWithOrientation(surfaceHolder, orientation);
			}
		} catch (IOException ioe) {
			showCameraError();
			return;
		} catch (RuntimeException re) {
			showCameraError();
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this);
		}
	}

	private ActivityTimeout captureTask;

	private void initCamera(SurfaceHolder surfaceHolder) {
		//2.2后才开启竪屏扫描功能，调转摄像头
		if (SystemPropertiesReflect.getSdkVersion() > 7) {
			Display display = getWindowManager().getDefaultDisplay();
			int casetype = getDisplayRotation(display);   //根据UI方向来相应的调转相机

			// Example: ROTATION_90 with a portrait configuration opens the camera at 270 degrees.
			// A landscape configuration uses 0 for rotations 0 and 90, and 180 for rotations 180
			// and 270.
			switch (casetype) {
			case Surface.ROTATION_0:
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					landscape = true;
					openCamera(surfaceHolder, 0);
				} else {
					landscape = false;
					openCamera(surfaceHolder, 90);
				}
				break;
			case Surface.ROTATION_90:
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					landscape = true;
					openCamera(surfaceHolder, 0);
				} else {
					landscape = false;
					openCamera(surfaceHolder, 270);
				}
				break;
			case Surface.ROTATION_180:
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					landscape = true;
					openCamera(surfaceHolder, 180);
				} else {
					landscape = false;
					openCamera(surfaceHolder, 270);
				}
				break;
			case Surface.ROTATION_270:
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					landscape = true;
					openCamera(surfaceHolder, 180);
				} else {
					landscape = false;
					openCamera(surfaceHolder, 90);
				}
				break;
			}
		} else {
			// Older platforms are always treated as landscape and use the plain open with no
			// orientation.
			landscape = true;
			try {
				if (CameraManager.get() != null) {
					CameraManager.get().openDriver(surfaceHolder);
				}
			} catch (IOException ioe) {
				showCameraError();
				return;
			} catch (RuntimeException re) {
				showCameraError();
				return;
			}
			if (handler == null) {
				handler = new CaptureActivityHandler(this);
			}
		}
	}

	private void showCameraError() {
		// The OK button and cancelling the dialog each get a FinishActivityListener for this
		// activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.msg_camera_framework_bug));
		builder.setPositiveButton(R.string.button_ok, new FinishActivityListener(this));
		builder.setOnCancelListener(new FinishActivityListener(this));
		builder.show();
	}

	/** 重绘 ViewfinderView 视图。 */
	public final void refreshViewfinder() {
		// The handler calls this each time a new preview-and-decode round begins.
		viewfinder.redraw();
	}

}
