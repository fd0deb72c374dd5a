package com.sohu.inputmethod.dimensionalbarcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sohu.inputmethod.dimensionalbarcode.camera.CameraManager;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultActivity;
import com.sohu.inputmethod.platform.PlatformTransferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The scan screen as Android runs it. The surface is created, the camera opens, and the
 * camera's preview callback delivers a frame holding a code made with ZXing's writer.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * A scan screen started as the keyboard's QR button starts it (PlatformTransferActivity,
     * transferType 4), with its camera open and a frame requested.
     */
    public static ActivityController<CaptureActivity> open() {
        Intent scan = shadowOf(Robolectric.buildActivity(PlatformTransferActivity.class,
                new Intent().putExtra("transferType", 4).putExtra("ISQRCODE", true)).setup().get()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, scan).setup();
        CaptureActivity activity = controller.get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                ((ShadowSurfaceView) shadowOf((SurfaceView) activity.findViewById(R.id.preview_view))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return controller;
    }

    /** Hands one preview frame to the camera's callback. */
    public static void deliver(CaptureActivity activity, String text, BarcodeFormat format) throws Exception {
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, format, size.width, size.height));
    }

    /** The intent the scan screen starts for the result page, or null after waitMillis. */
    public static Intent awaitResult(CaptureActivity activity, long waitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMillis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Scans a code holding text and returns the intent for the result page. */
    public static Intent scan(String text, BarcodeFormat format) throws Exception {
        ActivityController<CaptureActivity> controller = open();
        deliver(controller.get(), text, format);
        Intent result = awaitResult(controller.get(), 10000);
        assertNotNull("no result for " + text, result);
        controller.pause().stop().destroy();
        return result;
    }

    /**
     * An NV21 preview frame, white but for the code (null text gives a blank frame). The code is
     * drawn so that it stands upright once DecodeHandler turns a portrait frame by 90 degrees.
     */
    static byte[] frame(String text, BarcodeFormat format, int width, int height) throws Exception {
        byte[] data = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(data, (byte) 0xFF);
        java.util.Arrays.fill(data, width * height, data.length, (byte) 0x80);
        if (text == null) {
            return data;
        }
        // The code is drawn at a whole number of pixels a module. The turned image is height wide
        // and width high; its pixel (x, y) comes from row height - 1 - x, column y of the frame.
        BitMatrix code = new MultiFormatWriter().encode(text, format, 0, 0,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int scale = Math.max(1, Math.min(width, height) / 2 / code.getWidth());
        int codeWidth = code.getWidth() * scale;
        // A 1-D code is one row high; its bars are drawn 40 pixels tall.
        int codeHeight = code.getHeight() == 1 ? 40 : code.getHeight() * scale;
        int left = (height - codeWidth) / 2;
        int top = (width - codeHeight) / 2;
        for (int y = 0; y < codeHeight; y++) {
            for (int x = 0; x < codeWidth; x++) {
                if (code.get(x / scale, code.getHeight() == 1 ? 0 : y / scale)) {
                    data[(height - 1 - (left + x)) * width + top + y] = 0;
                }
            }
        }
        return data;
    }

    // A QR code in the preview frame is decoded and typed, the result page shows it,
    // and its "input" button commits the text to the editor through the input method.
    @Test
    public void scannedTextIsCommittedByTheInputButton() throws Exception {
        ImeHarness ime = new ImeHarness();
        Intent result = scan("你好 Luo", BarcodeFormat.QR_CODE);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("TEXT_TYPE", result.getStringExtra("TYPE"));

        ResultActivity page = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        ((Button) page.findViewById(R.id.input_result)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("你好 Luo", ime.text());
        assertEquals(2, shadowOf(page).getResultCode());
    }

    // A frame without a code starts nothing; the scan goes on and the next frame is read.
    @Test
    public void undecodableFrameKeepsScanning() throws Exception {
        new ImeHarness();
        ActivityController<CaptureActivity> controller = open();
        CaptureActivity activity = controller.get();
        deliver(activity, null, BarcodeFormat.QR_CODE);
        assertNull(awaitResult(activity, 1500));
        Intent result = null;
        for (int i = 0; i < 20 && result == null; i++) {
            deliver(activity, "http://www.portal.example/", BarcodeFormat.QR_CODE);
            result = awaitResult(activity, 500);
        }
        assertNotNull(result);
        assertEquals("URL_TYPE", result.getStringExtra("TYPE"));
        controller.pause().stop().destroy();
    }
}
