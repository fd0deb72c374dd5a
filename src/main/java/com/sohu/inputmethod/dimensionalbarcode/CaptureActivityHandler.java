/*
 * Runs the scan state machine on the UI thread. It drives a background decode thread with preview
 * frames and reacts to the thread's results. The constructor starts the decode thread and,
 * beginning in SUCCESS, moves straight to PREVIEW by requesting a frame and autofocus. Each
 * decode_failed message requests another frame. decode_succeeded switches to SUCCESS, which stops
 * frame requests, and opens the result screen. A restart_preview message resumes the loop, and
 * quitSynchronously ends it for good.
 */
package com.sohu.inputmethod.dimensionalbarcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.dimensionalbarcode.camera.CameraManager;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultActivity;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultAgent;

import unnamed.DecodeThread;
import unnamed.ViewfinderResultPointCallback;
import unnamed.ScanResultType;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 *
 */

public final class CaptureActivityHandler extends Handler {

  /**
   * 枚举状态字段
   */
  enum State {
    /**
     * PREVIEW means frames are being requested, SUCCESS pauses after a decode, and DONE is set
     * only on shutdown.
     */
    PREVIEW, SUCCESS, DONE // status of state machine
  }

  private static final String TAG = CaptureActivityHandler.class.getSimpleName();

  private final CaptureActivity activity;
  private final DecodeThread decodeThread;
  private State state;
    
  CaptureActivityHandler(CaptureActivity activity) {
    this.activity = activity;
    decodeThread = new DecodeThread(activity, new ViewfinderResultPointCallback(activity.getViewfinder()));
    decodeThread.start();
    // Starting in SUCCESS is required because restartPreviewAndDecode acts only from that state.
    state = State.SUCCESS;

    // Start ourselves capturing previews and decoding.
    if(CameraManager.get() != null){
        CameraManager.get().startPreview();
    }
    restartPreviewAndDecode();
  }

  @Override
  public final void handleMessage(Message message) {
    switch (message.what) {
      case R.id.restart_preview:
          restartPreviewAndDecode();
          break;
      case R.id.decode_failed:
          // The next frame goes straight to the decode thread's handler, so failed frames keep
          // looping until one decodes.
          state = State.PREVIEW;
          if (CameraManager.get() != null) {
              CameraManager.get().requestPreviewFrame(decodeThread.getHandler());
          }
          break;
      case R.id.decode_succeeded:
        //显示扫到的条形码内容
          state = State.SUCCESS;
          Result barcode = (Result)message.obj;
          // Fields are copied from the library Result into a ResultAgent so the result can travel
          // as an intent extra. The display text is set to the same type string that is sent as
          // the TYPE extra.
          ResultAgent result = new ResultAgent();
          result.setText(barcode.getText());
          result.setRawBytes(barcode.getRawBytes());
          result.setResultPoints(barcode.getResultPoints());
          result.setFormat(barcode.getBarcodeFormat());
          result.setTimestamp(barcode.getTimestamp());
          result.setDisplayText(getResultType(barcode));
            Intent intent = new Intent();
            intent.putExtra("SCAN_RESULT",result);
            intent.setClass(activity, ResultActivity.class);
            String type = getResultType(barcode);
            intent.putExtra("TYPE", type);

            // Uses request code 1; CaptureActivity closes itself when this screen returns result
            // code 2.
            activity.startActivityForResult(intent, 1);
        break;
        
      case R.id.return_scan_result:
          Intent output = (Intent)message.obj;
          activity.setResult(Activity.RESULT_OK, output);
          activity.finish();
          break;
          
      case R.id.auto_focus:
          // Autofocus is requested again only while previewing, so the focus cycle stops after a
          // success or a shutdown.
          if ((state == State.PREVIEW) && (CameraManager.get() != null)) {
              CameraManager.get().requestAutoFocus(this);
          }
        break;
    }
  }

  public final void quitSynchronously() {
      state = State.DONE;
      if(CameraManager.get() != null){
          CameraManager.get().stopPreview();
      }
      // The quit message goes to the decode thread, which is then joined. An interrupted join is
      // ignored and shutdown continues.
      Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
      try {
          decodeThread.join();
      } catch (InterruptedException e) {
          // continue
      }
      // Decode results that were queued before the thread ended are dropped, so none of them acts
      // after shutdown.
      removeMessages(R.id.decode_succeeded);
      removeMessages(R.id.decode_failed);
  }
  /**
   * Send a decode request for realtime barcode mode.
   */
  private void restartPreviewAndDecode() {
      // Any state other than SUCCESS ignores the call, so a repeated restart_preview cannot double
      // the frame requests.
      if (state == State.SUCCESS) {
          state = State.PREVIEW;
          if(CameraManager.get() != null){
              CameraManager.get().requestPreviewFrame(decodeThread.getHandler());
              CameraManager.get().requestAutoFocus(this);
          }
          activity.refreshViewfinder();
      }
  }
  
    private static String getResultType(Result result) {
        // Both l and c map to PRODUCT_TYPE. Any type not listed, including null, falls through to
        // TEXT_TYPE.
        ScanResultType type = ScanResultType.fromResult(result);
        if (ScanResultType.a.equals(type)) {
            return "CONTACT_TYPE";
        } else if (ScanResultType.b.equals(type)) {
            return "EMAIL_TYPE";
        } else if (ScanResultType.f.equals(type)) {
            return "TEL_TYPE";
        } else if (ScanResultType.g.equals(type)) {
            return "SMS_TYPE";
        } else if (ScanResultType.d.equals(type)) {
            return "URL_TYPE";
        } else if (ScanResultType.i.equals(type)) {
            return "WIFI_TYPE";
        } else if (ScanResultType.h.equals(type)) {
            return "CALENDER_TYPE";
        } else if (ScanResultType.j.equals(type)) {
            return "THEME_TYPE";
        } else if (ScanResultType.l.equals(type)) {
            return "PRODUCT_TYPE";
        } else if (ScanResultType.c.equals(type)) {
            return "PRODUCT_TYPE";
        } else if (ScanResultType.k.equals(type)) {
            return "WEIXIN";
        } else {
            return "TEXT_TYPE";
        }
    }

    public final void interruptDecoding() {
        decodeThread.interrupt();
    }
}
