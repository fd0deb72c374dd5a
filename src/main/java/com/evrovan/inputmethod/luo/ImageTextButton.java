/*
 * Draws one line of text centred over the button's image, shifted sideways by horizontalOffset.
 * The default size is 5% of Environment.fractionBase, scaled by 0.8 in deviceMode, in anti-aliased
 * black. The font metrics are cached and refreshed on every size change, and onDraw uses them to
 * centre the baseline.
 */
package com.evrovan.inputmethod.luo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ImageTextButton extends ImageButton {
    private String text = "";
    private float textSize;
    private int horizontalOffset;
    private Paint textPaint;
    private Paint.FontMetricsInt fontMetrics;

    public ImageTextButton(Context context) {
        super(context);
        // Example: a fractionBase of 800 gives 40, or 32 in deviceMode.
        this.textSize = (float)((double)Environment.fractionBase * 0.05D);
        this.horizontalOffset = 0;
        this.textPaint = new Paint();
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTypeface(Typeface.DEFAULT);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(this.getResources().getColor(android.R.color.black));
        if(Environment.deviceMode) {
            this.textSize *= 0.8F;
        }

        this.textPaint.setTextSize(this.textSize);
        this.fontMetrics = this.textPaint.getFontMetricsInt();
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textSize = (float)((double)Environment.fractionBase * 0.05D);
        this.horizontalOffset = 0;
        this.textPaint = new Paint();
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTypeface(Typeface.DEFAULT);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(this.getResources().getColor(android.R.color.black));
        if(Environment.deviceMode) {
            this.textSize *= 0.8F;
        }

        this.textPaint.setTextSize(this.textSize);
        this.fontMetrics = this.textPaint.getFontMetricsInt();
    }

    /**
     * Does not invalidate; the new text shows on the next redraw.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(int size) {
        this.textSize = (float)size;
        this.textPaint.setTextSize((float)size);
        this.fontMetrics = this.textPaint.getFontMetricsInt();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        this.textPaint.setTextSize(textSize);
        this.fontMetrics = this.textPaint.getFontMetricsInt();
    }


    public void setColor(int color) {
        this.textPaint.setColor(color);
    }

    public void setHorizontalOffset(int offset) {
        this.horizontalOffset = offset;
    }

    public void setButtonSize(int width, int height) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int fontHeight = this.fontMetrics.bottom - this.fontMetrics.top;
        // fontMetrics.top is negative, so subtracting it moves the baseline down. Example: height
        // 100, top −38, bottom 10: fontHeight 48, (100 − 48)/2 = 26, baseline 64.
        float startY = (float)((this.getHeight() - fontHeight) / 2) - this.fontMetrics.top;
        // With centre alignment, x is the middle of the text.
        float startX = (float)(this.getWidth() / 2);
        canvas.drawText(this.text, startX + (float)this.horizontalOffset, startY, this.textPaint);
    }
}
