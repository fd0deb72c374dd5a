/*
 * Owns the single device camera for the barcode capture screen. It opens and configures the
 * camera, runs the preview, and passes preview frames and autofocus results to handlers supplied
 * by the caller. A static instance is built once by init(activity) and fetched with get().
 * recycleCaptureActivity clears it so that the next init binds a new activity. Callers open the
 * driver, start the preview, and then request frames or focus; those requests are ignored unless
 * the camera is open and previewing. For decoding, the centred framing square is mapped from
 * screen to camera-frame coordinates, cached, and used to crop a luminance source.
 */
package com.sohu.inputmethod.dimensionalbarcode.camera;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.dimensionalbarcode.CaptureActivity;
import com.sohu.util.SystemPropertiesReflect;

import java.io.IOException;
import java.lang.reflect.Method;

import unnamed.AutoFocusCallbackHandler;
import unnamed.CameraConfigManager;
import unnamed.CameraShutdownHelper;
import unnamed.PlanarLuminanceSource;
import unnamed.PreviewFrameCallback;

public final class CameraManager
{
    /**
     * Filled once at class load through the private init(). A version string that fails to parse
     * yields 10000 instead of throwing from the static initializer.
     */
    public static final int    sdkVersion                 = init();
    private static CameraManager instance;

    private static final String tag  = CameraManager.class.getSimpleName();

    private boolean             parametersInitialized;

    private final CameraConfigManager         configManager;
    private final PreviewFrameCallback        previewCallback;
    private final AutoFocusCallbackHandler    autoFocusCallback;
    /**
     * True on SDK versions above 3. Frames are then requested with a one-shot callback, so each
     * requestPreviewFrame call delivers at most one frame; otherwise a persistent callback is
     * installed.
     */
    private final boolean                     oneShotPreview;
    private Camera              camera;
    private CaptureActivity     activity;
    private boolean             previewing;
    /**
     * Screen-space framing square, rebuilt on every getFramingRect call.
     */
    private Rect                framingRect;
    /**
     * This crop and rotatedRect are in camera-frame coordinates. Each is computed on the first
     * build call and kept for the life of this instance, since nothing here clears them.
     */
    private Rect                orientedRect;
    private Rect                rotatedRect;

    private static int init()
    {
        try
        {
            return SystemPropertiesReflect.getSdkVersion();
        }
        catch (NumberFormatException e)
        {
            return 10000;
        }
    }

    /**
     * Only the first call creates the instance. Later calls keep the existing one, and its
     * activity, until recycleCaptureActivity clears it.
     */
    public static void init(CaptureActivity activity)
    {
        if (instance == null)
        {
            instance = new CameraManager(activity);
        }
    }

    public static void recycleCaptureActivity()
    {
        instance = null;
    }

    public static CameraManager get()
    {
        return instance;
    }

    private CameraManager(CaptureActivity activity)
    {
        this.activity = activity;
        configManager = new CameraConfigManager(activity);

        oneShotPreview = SystemPropertiesReflect.getSdkVersion() > 3;
        previewCallback = new PreviewFrameCallback(configManager, oneShotPreview);
        autoFocusCallback = new AutoFocusCallbackHandler();
    }

    /**
     * Does nothing if a camera is already open. Camera.open returns null when there is no
     * back-facing camera, and that case is turned into an IOException. Camera defaults are read
     * into the config manager only on the first open for this instance, while the desired
     * parameters are pushed to every newly opened camera.
     */
    public final void openDriver(SurfaceHolder holder) throws IOException
    {
        if (camera == null)
        {
            camera = Camera.open();
            if (camera == null)
            {
                throw new IOException();
            }
            camera.setPreviewDisplay(holder);

            if (!parametersInitialized)
            {
                parametersInitialized = true;
                configManager.initFromCameraParameters(camera);
            }
            configManager.setDesiredCameraParameters(camera);

        }
    }

    /**
     * Works like openDriver and also sets the preview rotation in degrees. Unlike openDriver, it
     * reattaches the preview display and reapplies parameters even when the camera is already
     * open.
     */
    public final void openDriverWithOrientation(SurfaceHolder holder, int orientation) throws IOException
    {
        if (camera == null)
        {
            camera = Camera.open();
            if (camera == null)
            {
                throw new IOException();
            }
        }
        if (camera != null)
        {
            camera.setPreviewDisplay(holder);

            if (!parametersInitialized)
            {
                parametersInitialized = true;
                configManager.initFromCameraParameters(camera);
            }
            // setDisplayOrientation was added in API level 8, hence the version gate.
            if (SystemPropertiesReflect.getSdkVersion() > 7)
            {
                // setDisplayOrientation is looked up by reflection for older SDKs
                Camera orientedCamera = camera;
                // Any failure of the lookup or the call is swallowed, so the preview simply keeps
                // its default rotation.
                try
                {
                    Method method = orientedCamera.getClass().getMethod("setDisplayOrientation", int.class);
                    if (method != null)
                    {
                        method.invoke(orientedCamera, orientation);
                    }
                }
                catch (Exception e)
                {
                }
            }
            configManager.setDesiredCameraParameters(camera);

        }
    }

    /**
     * Runs the shutdown helper while the camera is still held, then releases the camera and nulls
     * the field so the next open call acquires it again.
     */
    public final void closeDriver()
    {
        if (camera != null)
        {
            CameraShutdownHelper.shutdown();

            camera.release();
            camera = null;
        }
    }

    public final void startPreview()
    {
        if ((camera != null) && (!previewing))
        {
            // If startPreview throws, previewing stays false, so a later call tries again.
            try
            {
                camera.startPreview();
                previewing = true;
            }
            catch (RuntimeException e)
            {
            }
        }
    }

    public final void stopPreview()
    {
        if ((camera != null) && (previewing))
        {
            // In continuous mode the persistent preview callback is removed before stopping. A
            // one-shot callback needs no removal because it fires at most once.
            if (!oneShotPreview)
            {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();

            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * Gives the handler and the decode message id to the frame callback, then registers it. In
     * one-shot mode this must be called again for every further frame.
     */
    public final void requestPreviewFrame(Handler handler)
    {
        if ((camera != null) && (previewing))
        {
            previewCallback.setHandler(handler, R.id.decode);
            if (oneShotPreview)
            {
                camera.setOneShotPreviewCallback(previewCallback);
            }
            else
                camera.setPreviewCallback(previewCallback);
        }
    }

    public final void requestAutoFocus(Handler handler)
    {
        if ((camera != null) && (previewing))
        {
            autoFocusCallback.setHandler(handler, R.id.auto_focus);

            // Exceptions from autoFocus are swallowed, so a failing focus request does not
            // propagate to the caller.
            try
            {
                camera.autoFocus(autoFocusCallback);
            }
            catch (RuntimeException re)
            {
            }
        }
    }

    /**
     * Reads the display size, then returns null until a camera is open. Three quarters of each
     * screen side is taken and the smaller is kept as the side of a centred square. For a 480x800
     * portrait screen the side is 360 at left 60, top 220, giving (60, 220, 420, 580).
     */
    public final Rect getFramingRect()
    {
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

        if (camera == null)
        {
            return null;
        }
        // centered square, three quarters of the smaller screen side
        int boundaryWidth = screenWidth * 3 / 4;
        if (boundaryWidth > screenWidth)
        {
            boundaryWidth = screenWidth;
        }
        int boundaryHeight = screenHeight * 3 / 4;
        if (boundaryHeight > screenHeight)
        {
            boundaryHeight = screenHeight;
        }
        if (boundaryWidth >= boundaryHeight)
        {
            boundaryWidth = boundaryHeight;
        }
        int leftOffset = (screenWidth - boundaryWidth) / 2;
        // Both offsets use the square's side, because the width and height are equal.
        int topOffset = (screenHeight - boundaryWidth) / 2;
        framingRect = new Rect(leftOffset, topOffset, leftOffset + boundaryWidth, topOffset + boundaryWidth);
        return framingRect;
    }

    /**
     * Requires an open camera, since it copies getFramingRect. It scales the screen square into
     * preview-frame coordinates by the ratio of camera to screen resolution. Before SDK 8 in
     * portrait, the camera x and y are swapped in those ratios. For example, with camera 640x480
     * and screen 480x800, left becomes 60*480/480 = 60 and top becomes 220*640/800 = 176.
     */
    public final PlanarLuminanceSource buildLuminanceSource(byte[] data, int width, int height)
    {
        if (orientedRect == null)
        {
            Rect rect = new Rect(getFramingRect());
            android.graphics.Point point1 = configManager.getCameraResolution();
            android.graphics.Point point2 = configManager.getScreenResolution();
            if (SystemPropertiesReflect.getSdkVersion() <= 7)
            {
                if (activity.getIsLandscape())
                {
                    rect.left = ((rect.left * point1.x) / point2.x);
                    rect.right = ((rect.right * point1.x) / point2.x);
                    rect.top = ((rect.top * point1.y) / point2.y);
                    rect.bottom = ((rect.bottom * point1.y) / point2.y);
                }
                else
                {
                    rect.left = ((rect.left * point1.y) / point2.x);
                    rect.right = ((rect.right * point1.y) / point2.x);
                    rect.top = ((rect.top * point1.x) / point2.y);
                    rect.bottom = ((rect.bottom * point1.x) / point2.y);
                }
            }
            else
            {
                rect.left = ((rect.left * point1.x) / point2.x);
                rect.right = ((rect.right * point1.x) / point2.x);
                rect.top = ((rect.top * point1.y) / point2.y);
                rect.bottom = ((rect.bottom * point1.y) / point2.y);
            }
            orientedRect = rect;
        }
        return createLuminanceSource(data, width, height, orientedRect);
    }

    /**
     * Always uses the swapped ratios, horizontal by camera height and vertical by camera width.
     * The result is cached separately from orientedRect.
     */
    public final PlanarLuminanceSource buildRotatedLuminanceSource(byte[] data, int width, int height)
    {
        if (rotatedRect == null)
        {
            Rect rect = new Rect(getFramingRect());
            android.graphics.Point point1 = configManager.getCameraResolution();
            android.graphics.Point point2 = configManager.getScreenResolution();

            rect.left = ((rect.left * point1.y) / point2.x);
            rect.right = ((rect.right * point1.y) / point2.x);
            rect.top = ((rect.top * point1.x) / point2.y);
            rect.bottom = ((rect.bottom * point1.x) / point2.y);

            rotatedRect = rect;
        }
        return createLuminanceSource(data, width, height, rotatedRect);
    }

    /**
     * Returns null unless the preview format is one of the two YCbCr semi-planar formats or the
     * format string is "yuv420p", so callers must handle a null source. The crop is passed as an
     * offset plus a width and height.
     */
    private PlanarLuminanceSource createLuminanceSource(byte[] data, int width, int height, Rect rect)
    {
        PlanarLuminanceSource source = null;

        int format = configManager.getPreviewFormat();
        String formatString = configManager.getPreviewFormatString();
        switch (format)
        {
        case PixelFormat.YCbCr_422_SP:
        case PixelFormat.YCbCr_420_SP:
            source = new PlanarLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height());
            break;
        default:
            if ("yuv420p".equals(formatString))
            {
                source = new PlanarLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height());
            }
            break;
        }
        return source;
    }
}
