package com.sohu.inputmethod.multimedia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrovan.inputmethod.luo.R;

import unnamed.PassThroughHandler;
import unnamed.ProgressVoiceViewInvalidator;

/** Displays the state of audio capturing and uploading */
public class ProgressVoiceView extends LinearLayout {
  
  // inside this view we always work based on it's (presumably square) size
  private int size;
  
  /**
   * Looked up lazily by R.id.voice_image on first touch or show call, so that child must exist by
   * then.
   */
  private ImageView voiceImage;  // the center image (mic, waiting, etc.)

  private int margin;            // outer margin
  private int outerStrokeWidth;  // thickness of the outer arc
  private RectF arcRect;         // the rectangle where it resides
  private int innerMargin;       // same as the outer margin
  private int innerStrokeWidth;  // thinner than the outer stroke
  private RectF innerRect;       // the rectangle of the inner (progress) arc

  private Handler handler = new PassThroughHandler();
  private Runnable frameRunnable = new ProgressVoiceViewInvalidator(this);

  private AudioSendView service;

  /**
   * 0 idle, 1 pressed (outer arc shrinking), 2 released early (arc growing back), 3 progress arc
   * running, 4 uploading. onDraw advances the animation of the current state and onTouchEvent
   * handles the transitions.
   */
  private int state = 0;
  // -- pressed
  private int startSteps = 20;       // how many frames it takes for the outer arc to vanish while pressed
  private int startFrame = 0;        // current frame
  /**
   * 360 / 20 = 18 degrees per frame.
   */
  private float startAngleStep = 360f / startSteps;
  // -- released early
  private int endSteps = 20;         // how many frames it takes for the outer arc to grow back after an early release
  private int endFrame = 0;          // current frame
  private float endAngleStep = 360f / endSteps;
  // -- progress
  private int uploadSteps = 60 * 10; // progress update roughly in every 100ms so multiply accordingly 
  private int uploadFrame = 0;
  /**
   * 360 / 600 = 0.6 degrees per frame. At 100 ms per frame, a full circle takes 600 * 100 ms = 60
   * seconds.
   */
  private float uploadAngleStep = 360f / uploadSteps;

  private Paint outerPaint = new Paint();
  private Paint innerPaint;

  public ProgressVoiceView(Context context, AttributeSet attrs) {
    super(context, attrs);
    outerPaint.setStyle(Paint.Style.STROKE); 
    outerPaint.setStrokeWidth(13); 
    outerPaint.setColor(0xff404142);
    outerPaint.setAntiAlias(true);

    innerPaint = new Paint();
    innerPaint.setStyle(Paint.Style.STROKE); 
    innerPaint.setStrokeWidth(7); 
    innerPaint.setColor(TimerRecView.accentColor);
    innerPaint.setAntiAlias(true);
 }
  
  /** Set sizes correlated to specified fractionBase */
  public void setViewPositions(double fractionBase) {
    // Sizes scale with fractionBase. For example, 380 gives size 218, outer stroke 12, inner
    // stroke 8 and margin 19.
    size = (int) (fractionBase * 0.5736842105263158);
    setMeasuredDimension(size, size);
    outerStrokeWidth = (int) (fractionBase * 0.031578947368421054);
    innerStrokeWidth = (int) (fractionBase * 0.021052631578947368);
    outerPaint.setStrokeWidth(outerStrokeWidth);
    innerPaint.setStrokeWidth(innerStrokeWidth);
    margin = (int) (fractionBase * 0.05);
    innerMargin = margin;
    // The rects are allocated once and reused by later calls.
    if(arcRect == null || innerRect == null) {
      arcRect = new RectF();
      innerRect = new RectF();
    }
    arcRect.set(margin, margin, size - margin, size - margin);
    innerRect.set(innerMargin, innerMargin, size - innerMargin, size - innerMargin);
  }
  
  public void setService(AudioSendView inputService) {
    service = inputService;
  }
  
  public final void reset() {
    state = 0;
    startFrame = 0;
    endFrame = 0;
    uploadFrame = 0;
    invalidate();
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    // Covers drawing before setViewPositions. Both axes use the measured width, so the view is
    // treated as square.
    if(arcRect == null || innerRect == null) {
      arcRect = new RectF();
      innerRect = new RectF(innerMargin, innerMargin, getMeasuredWidth() - innerMargin, getMeasuredWidth() - innerMargin);
      arcRect.set(margin, margin, getMeasuredWidth() - margin, getMeasuredWidth() - margin);
    }
    switch(state) {
    case 0:  // idle
      if(state == 0) {
        canvas.drawArc(arcRect, -180, 360, false, outerPaint);
      }
      break;
    case 1:  // pressed, outer arc shrinking
      if(state == 1) {
        startFrame++;
        // Each frame moves the start 18 degrees clockwise and shortens the sweep by the same
        // amount. At frame 5 the arc starts at -90 with a 270 sweep, and at frame 20 the sweep is
        // 0.
        canvas.drawArc(arcRect, -180 + startFrame * startAngleStep, 360 - startFrame * startAngleStep, false, outerPaint);
        if(startFrame == startSteps) {
          state = 3;  // outer arc gone, progress arc starts
          service.startRecording();
          // Removing first keeps at most one frameRunnable pending. Each state reposts it at its
          // own pace: 10 ms while shrinking, 5 ms while growing back, 100 ms during progress.
          handler.removeCallbacks(frameRunnable);
          handler.postDelayed(frameRunnable, 100L);
        } else {
          handler.removeCallbacks(frameRunnable);
          handler.postDelayed(frameRunnable, 10L);
        }
      }
      break;
    case 2:  // released early, outer arc growing back
      if(state == 2) {
        // Runs the shrink backwards. At endFrame 0 the arc is a full 360 again.
        endFrame = Math.max(endFrame - 1, 0);
        canvas.drawArc(arcRect, -180 + endFrame * endAngleStep, 360 - endFrame * endAngleStep, false, outerPaint);
        if(endFrame == 0) {
          state = 0;  // idle
        } else {
          handler.removeCallbacks(frameRunnable);
          handler.postDelayed(frameRunnable, 5L);
        }
      }
      break;
    case 3:  // progress arc
      if(state == 3) {
        canvas.drawArc(arcRect, -180, 0, false, outerPaint);
        uploadFrame++;
        int i = canvas.getSaveCount();
        canvas.save();
        // The sweep grows by 0.6 degrees per frame. For example, frame 300 gives 180 degrees.
        canvas.drawArc(innerRect, -180f, uploadAngleStep * uploadFrame, false, innerPaint);
        // After 600 frames the recording phase ends by itself and hands over to showNewTry. State
        // 4 draws nothing and posts no further frames.
        if(uploadFrame == uploadSteps) {
          state = 4;  // uploading
          service.showNewTry();
          invalidate();
        } else {
          handler.removeCallbacks(frameRunnable);
          handler.postDelayed(frameRunnable, 100L);
        }
        canvas.restoreToCount(i);
      }
      break;
    default:
      break;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    int action = e.getAction();
    // Only DOWN, UP and CANCEL change anything. Other actions are still consumed so the rest of the
    // gesture keeps arriving here.
    if(action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
      return true;
    }

    if(voiceImage == null) {
      voiceImage = (ImageView) findViewById(R.id.voice_image);
    }
    
    // While uploading, every touch only reasserts the uploading icons, and the state stays 4.
    if(state == 4) {  // uploading, can't really do much
      voiceImage.setBackgroundResource(R.drawable.mic_unpressed_back);
      voiceImage.setImageResource(R.drawable.audio_uploading);
    } else {
      switch(action) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        voiceImage.setImageDrawable(null);
        voiceImage.setBackgroundResource(R.drawable.mic_pressed);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        voiceImage.setImageResource(R.drawable.mic_unpressed);
        voiceImage.setBackgroundResource(R.drawable.mic_unpressed_back);
      }
    }


    switch(state) {
    case 0:  // idle
      switch(action) {
      case MotionEvent.ACTION_DOWN:
        state = 1;  // pressed, outer arc shrinking
        break;
      case MotionEvent.ACTION_UP:
        state = 0;  // nothing's changed
        break;
      }
      break;
    case 1:  // pressed
      onRecordingTouch(action);
      break;
    case 2:  // released early
      onFadeTouch(action);
      break;
    case 3:  // progress arc
      onUploadingTouch(action);
      break;
    default:
      break;
    }
    // Starts drawing for the new state. For example, idle to pressed begins the 20-frame shrink.
    invalidate();

    return true;
  }

  private void onRecordingTouch(int action) {
    switch(action) {
    case MotionEvent.ACTION_DOWN:
      break;
    case MotionEvent.ACTION_MOVE:
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      state = 2;  // released early
      // Converts the shrink progress into grow-back frames. With both step counts at 20 this
      // equals startFrame, so a release at frame 7 grows back over 7 frames.
      endFrame = (int) (startFrame * startAngleStep / endAngleStep);
      startFrame = 0;
      break;
    }
  }

  private void onFadeTouch(int action) { // released early
    switch(action) {
    case MotionEvent.ACTION_DOWN:
      // startFrame was zeroed on release, so the shrink restarts at frame 1.
      state = 1;  // pressed, outer arc shrinking
      break;
    case MotionEvent.ACTION_MOVE:
      break;
    case MotionEvent.ACTION_UP:
      break;
    }
  }

  private void onUploadingTouch(int action) { // progress arc running
    switch(action) {
    case MotionEvent.ACTION_DOWN:
      break;
    case MotionEvent.ACTION_MOVE:
      break;
    case MotionEvent.ACTION_UP:
      // Releasing during the progress arc ends recording early. Since state is now 4, onDraw does
      // not call showNewTry a second time.
      state = 4;  // uploading
      service.showNewTry();
      break;
    }
  }
  
  /**
   * Sets state 4 without invalidate, so no animation frame is scheduled.
   */
  public final void showUploading() {
    if(voiceImage == null) {
      voiceImage = (ImageView) findViewById(R.id.voice_image);
    }
    state = 4;  // uploading
    voiceImage.setBackgroundResource(R.drawable.mic_unpressed_back);
    voiceImage.setImageResource(R.drawable.audio_uploading);
  }

  /**
   * Changes only the icons. The state is unchanged, and reset() is what returns it to idle.
   */
  public final void showIdle() {
    if(voiceImage == null) {
      voiceImage = (ImageView) findViewById(R.id.voice_image);
    }
    voiceImage.setImageResource(R.drawable.mic_unpressed);
    voiceImage.setBackgroundResource(R.drawable.mic_unpressed_back);
  }

  /** Handles a release that did not come as a touch event, like a MotionEvent.ACTION_UP */
  public final void simulateRelease() {
    // passes the release to the handler of the current state
    switch(state) {
    case 1:
      onRecordingTouch(MotionEvent.ACTION_UP);
      break;
    case 2:
      onFadeTouch(MotionEvent.ACTION_UP);
      break;
    case 3:
      onUploadingTouch(MotionEvent.ACTION_UP);
      break;
    case 4: // released while uploading, nothing much
      break;
    // Idle or unknown states return without a redraw. State 2 ignores the release as well.
    default:
      return;
    }
    invalidate();
  }
}
