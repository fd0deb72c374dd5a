/*
 * Draws a recording clock as the elapsed text in the accent color followed by a fixed limit text
 * in gray. startTimer schedules a TimerRecTask every second after a one-second delay, and
 * stopTimer cancels it. Static accessors give outside code the count, the shown text and the
 * timer; reset zeroes the count and text and redraws.
 */
package com.sohu.inputmethod.multimedia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;

import java.util.Timer;

import unnamed.TimerRecTask;
import unnamed.TimerRecViewHandler;

/** Displays elapsed time next to a time limit
 *
 */
public class TimerRecView extends TextView {

  private int elapsedSeconds = 0;
  private String elapsedText = "00:00";
  private String limitText = " | 01:00";
  private int limitColor = 0xff6e7b85;

  /**
   * Shared by all views and read by ProgressVoiceView for its inner arc paint.
   */
  public static int accentColor = 0xff33aef5;

  public Handler timerHandler = new TimerRecViewHandler(this);
  
  private Paint textPaint = new Paint();

  // some measurements and positions
  private float textX;
  /**
   * Holds the width of the whole "00:00 | 01:00" string, measured once.
   */
  private float elapsedTextWidth;
  /**
   * Holds the width of "00:00", not of the limit text; onDraw uses it as the elapsed text's right
   * edge.
   */
  private float limitTextWidth;

  private Timer timer;

  public TimerRecView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // set up the text paint
    textPaint.setColor(0xff33aef5);
    textPaint.setTextScaleX(1.f);
    textPaint.setTextSkewX(0.f);
    textPaint.setAntiAlias(true);
    // Size is one twelfth of the fraction base, e.g. 480 gives 40.
    textPaint.setTextSize((float) (0.08333333333333333 * Environment.getFractionBase(getContext())));
    String both = elapsedText + limitText;
    elapsedTextWidth = textPaint.measureText(both, 0, both.length()); 
    limitTextWidth = textPaint.measureText(elapsedText, 0, elapsedText.length()); 
  }
  
  public static int getElapsedSeconds(TimerRecView view) {
    return view.elapsedSeconds;
  }

  /** Counts one more second of recording and returns the new count. */
  public static int incrementElapsedSeconds(TimerRecView view) {
    return ++view.elapsedSeconds;
  }

  public static void setElapsedText(TimerRecView view, String text) {
    view.elapsedText = text;
  }

  /**
   * Null until startTimer has run.
   */
  public static Timer getTimer(TimerRecView view) {
    return view.timer;
  }

  public final void reset() {
    elapsedSeconds = 0;
    elapsedText = "00:00";
    invalidate();
  }

  public final void startTimer() {
    timer = new Timer();
    TimerRecTask timerTask = new TimerRecTask(this);
    timer.schedule(timerTask, 1000, 1000);
  }

  public final void stopTimer() {
    timer.cancel();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // vertical centering based on font heights
    int contentWidth = getMeasuredWidth();
    float height = getMeasuredHeight();
    Paint.FontMetrics textMetrics = textPaint.getFontMetrics();
    double textHeight = Math.ceil(textMetrics.descent - textMetrics.top);
    // Baseline sits at (height + textHeight - 24) / 2, e.g. height 60 and textHeight 40 give 38.
    canvas.translate(0, (float) ((height + (textHeight - 24.0)) / 2));
    
    // horizontal centering based on elapsed + limit
    textX = (contentWidth - elapsedTextWidth) / 2;
    canvas.translate(textX, 0);

    // a feeble attempt to center the both texts as one
    canvas.translate(limitTextWidth, 0);

    // right-align elapsed text
    float elapsedWidth = textPaint.measureText(elapsedText, 0, elapsedText.length());
    // The elapsed text ends at textX + limitTextWidth, so wider text grows leftward; with width
    // 300, whole text 200, "00:00" 80 and elapsed 90 it starts at 40.
    canvas.translate(-elapsedWidth, 0);

    textPaint.setColor(accentColor);
    canvas.drawText(elapsedText, 0, 0, textPaint);
    canvas.translate(elapsedWidth, 0);

    // left-align limit text
    textPaint.setColor(limitColor);
    // Starts where the elapsed text ended.
    canvas.drawText(limitText, 0, 0, textPaint);
  }
}
