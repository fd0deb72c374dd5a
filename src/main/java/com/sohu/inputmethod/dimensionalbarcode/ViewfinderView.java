/*
 * Draws the scanner overlay: a dark mask around the camera's framing rectangle, a 2-pixel border,
 * and dots for candidate result points. Points arrive through addPossibleResultPoint under a lock.
 * Each onDraw takes the current set and draws it large, then draws the previous set small and
 * faded, so a point fades out after one frame. The view schedules its own redraw of the frame area
 * every 100 ms.
 */
package com.sohu.inputmethod.dimensionalbarcode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.dimensionalbarcode.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {

    private final Paint paint;

    private final int maskColor;
    private final int resultPointColor;
    private final int frameColor;

  private Collection possibleResultPoints;
  private Collection lastPossibleResultPoints;

  // This constructor is used when the class is built from an XML resource.
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Initialize these once for performance rather than calling them every time in onDraw().
    paint = new Paint();
    Resources resources = getResources();
    maskColor = resources.getColor(R.color.viewfinder_mask);
    resources.getColor(R.color.result_view);
    resultPointColor = resources.getColor(R.color.possible_result_points);
    frameColor = resources.getColor(R.color.viewfinder_frame);
    possibleResultPoints = new HashSet(5);
  }

  @Override
  public final void onDraw(Canvas canvas) {

      // Nothing is drawn, and no repeat redraw is scheduled, until the camera manager exists and
      // has a framing rectangle.
      if(CameraManager.get() == null) return;
      Rect frame = CameraManager.get().getFramingRect();
      if (frame == null) {
          return;
      }
      int width = canvas.getWidth();
      int height = canvas.getHeight();

      // Draw the exterior (i.e. outside the framing rect) darkened
      // 遮罩和边框整体下移10像素绘制
      paint.setColor(maskColor);
      // The mask and border sit 10 pixels below the frame. For example, a frame with top 100 and
      // bottom 300 leaves a mask gap from y=110 to y=311.
      int y = frame.top + 10;
      canvas.drawRect(0, 0, width, y, paint);
      canvas.drawRect(0, y, frame.left, frame.bottom + 1 + 10, paint);
      canvas.drawRect(frame.right + 1, y, width, frame.bottom + 1 + 10, paint);
      canvas.drawRect(0, frame.bottom + 1 + 10, width, height + 10, paint);

      paint.setColor(frameColor);
      //上
      canvas.drawRect(frame.left, y, frame.right + 1, y + 2, paint);
      //左
      canvas.drawRect(frame.left, y + 2, frame.left + 2, frame.bottom - 1 + 10, paint);
      //右
      canvas.drawRect(frame.right - 1, y, frame.right + 1, frame.bottom - 1 + 10, paint);
      //下
      canvas.drawRect(frame.left, frame.bottom - 1 + 10, frame.right + 1, frame.bottom + 1 + 10, paint);

      Collection currentLast = lastPossibleResultPoints;
      // The swap uses the same lock as addPossibleResultPoint, so points added during a draw go
      // into the fresh set for the next frame.
      synchronized (this) {
        Collection currentPossible = possibleResultPoints;
        if (currentPossible.isEmpty()) {
          lastPossibleResultPoints = null;
        } else {
          possibleResultPoints = new HashSet(5);
          lastPossibleResultPoints = currentPossible;
          paint.setAlpha(255);
          paint.setColor(resultPointColor);
          for (ResultPoint point : (Collection<ResultPoint>) currentPossible) {
            // Point coordinates are offset by frame.left and frame.top only, without the 10-pixel
            // shift.
            canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
          }
        }
      }
      // Points from the previous draw are shown at radius 3 and half alpha. After that, only the
      // frame region is invalidated, 100 ms later, which keeps the overlay animating.
      if (currentLast != null) {
        paint.setAlpha(127);
        paint.setColor(resultPointColor);
        for (ResultPoint point : (Collection<ResultPoint>) currentLast) {
            canvas.drawCircle(frame.left + point.getX(), frame.top  + point.getY(), 3.0f, paint);
        }
      }

      // 定时重绘取景框区域
      postInvalidateDelayed(100L,frame.left,frame.top,frame.right, frame.bottom);
  }

  public final void redraw(){
      invalidate();
  }
  
  public final void addPossibleResultPoint(ResultPoint point) {
    synchronized (this) {
      possibleResultPoints.add(point);
    }
  }

}
