/*
 * Draws the image, then a translucent fill from the top of the padded content area downward. The
 * fill's height is the content height times the share of max not yet reached. setProgress stores
 * both values and asks for a redraw.
 */
package com.sohu.inputmethod.multimedia;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Draws a translucent overlay over the image; the covered height shrinks as the progress grows */
public class ProgressImageView extends ImageView {
  
  private long max = 0;
  private long progress = 0;
  
  public ProgressImageView(Context context) {
    super(context);
  }

  public ProgressImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public final void setProgress(long progressValue, long maxValue) {
    max = maxValue;
    progress = progressValue;
    invalidate();
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // With max at 0 only the image is drawn, which also keeps the division below from dividing by
    // zero.
    if(max == 0) {
      return; // not initialized
    }
    int topOffset = getPaddingTop();
    int height = getBottom() - getTop() - getPaddingBottom() - topOffset;

    int state = canvas.getSaveCount();
    canvas.save();
    canvas.translate(getPaddingLeft(), topOffset);

    // Clipped height is height minus height*progress/max in long arithmetic, e.g. height 100,
    // progress 30, max 100 covers the top 70 pixels.
    canvas.clipRect(0, 0, getRight() - getLeft() - getPaddingRight() - getPaddingLeft(), (int) (height - height * progress / max));
    canvas.drawColor(0x99041c30);
    canvas.restoreToCount(state);
  }

}
