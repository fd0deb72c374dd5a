/*
 * Renders a page transition from two equal-size ARGB bitmaps: index marks the current page and the
 * other buffer holds the previous one. A typical cycle calls setSize, draws the new page into
 * nextBitmap(true), picks directions with selectAnimation or selectSlideAnimation, calls
 * startAnimations, then calls drawFrame each frame until it returns false. drawFrame plays the out
 * animation on the previous page and the in animation on the current one.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.evrovan.inputmethod.luo.R;

public final class PageSlider {

    public Animation currentOut, currentIn;
    private Animation leftIn;
    private Animation rightIn;
    private Animation upIn;
    private Animation downIn;
    private Animation leftOut;
    private Animation rightOut;
    private Animation upOut;
    private Animation downOut;
    private Context context;

    private Transformation transformation = new Transformation();

    public int width, height;
    /**
     * Page buffers; index selects the current one.
     */
    public Bitmap bitmaps[] = new Bitmap[2];
    public int index = 0;

    public PageSlider(Context context) {
        this.context = context;
    }

    /**
     * Zeroing width and height forces the next setSize to reallocate even for the same dimensions,
     * which setSize would otherwise skip.
     */
    public final void releaseBitmaps() {
        if (bitmaps[0] != null || bitmaps[1] != null) {
            width = 0;
            height = 0;
            if (bitmaps[0] != null && !bitmaps[0].isRecycled())
                bitmaps[0].recycle();
            if (bitmaps[1] != null && !bitmaps[1].isRecycled())
                bitmaps[1].recycle();

            bitmaps[0] = null;
            bitmaps[1] = null;
        }
    }

    /**
     * Returns early when the size is unchanged. Otherwise it recycles both buffers and recreates
     * them as ARGB_8888 only for positive dimensions. A zero or negative size leaves both buffers
     * null, which makes drawFrame return false.
     */
    public final void setSize(int newWidth, int newHeight) {
        if (newWidth == width && newHeight == height)
            return;

        width = newWidth;
        height = newHeight;

        if (bitmaps[0] != null && !bitmaps[0].isRecycled())
            bitmaps[0].recycle();
        if (bitmaps[1] != null && !bitmaps[1].isRecycled())
            bitmaps[1].recycle();
        bitmaps[0] = null;
        bitmaps[1] = null;

        if (width > 0 && height > 0) {
            bitmaps[0] = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            bitmaps[1] = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        } else {
            bitmaps[0] = null;
            bitmaps[1] = null;
        }
    }

    /**
     * Replaces only the current buffer, comparing against the last recorded size; the other buffer
     * keeps its old size. The recorded size is updated even when no bitmap is created.
     */
    public final void resizeCurrent(int dstWidth, int dstHeight) {
        if (bitmaps[index] == null || bitmaps[index].isRecycled()) {
            if (dstWidth > 0 && dstHeight > 0)
                bitmaps[index] = Bitmap.createBitmap(dstWidth, dstHeight, Config.ARGB_8888);
            else
                bitmaps[index] = null;
        } else {
            if (dstWidth != width || dstHeight != height) {
                bitmaps[index].recycle();
                if (dstWidth > 0 && dstHeight > 0)
                    bitmaps[index] = Bitmap.createBitmap(dstWidth, dstHeight, Config.ARGB_8888);
                else
                    bitmaps[index] = null;
            }
        }

        width = dstWidth;
        height = dstHeight;
    }

    /**
     * Each in/out pair is loaded on first use and kept until clearAnimations. A direction other
     * than the four handled Gravity values keeps the previous pair, so currentIn must already be
     * set. The listener is attached only to the in animation.
     */
    public final void selectAnimation(int direction, AnimationListener animationListener) {
        switch (direction) {
            case Gravity.RIGHT:
                if (rightIn == null) {
                    rightIn = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
                    rightOut = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
                }
                currentIn = rightIn;
                currentOut = rightOut;
                break;
            case Gravity.LEFT:
                if (leftIn == null) {
                    leftIn = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
                    leftOut = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
                }
                currentIn = leftIn;
                currentOut = leftOut;
                break;
            case Gravity.BOTTOM:
                if (downIn == null) {
                    downIn = AnimationUtils.loadAnimation(context, R.anim.push_down_in);
                    downOut = AnimationUtils.loadAnimation(context, R.anim.push_down_out);
                }
                currentIn = downIn;
                currentOut = downOut;
                break;
            case Gravity.TOP:
                if (upIn == null) {
                    upIn = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
                    upOut = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
                }
                currentIn = upIn;
                currentOut = upOut;
                break;
        }
        currentIn.setAnimationListener(animationListener);
    }

    /**
     * Horizontal forward maps to LEFT and backward to RIGHT; vertical forward maps to TOP and
     * backward to BOTTOM.
     */
    public final void selectSlideAnimation(boolean horizontal, boolean forward,
                                           AnimationListener animationListener) {
        selectAnimation(horizontal ? (forward ? Gravity.LEFT : Gravity.RIGHT)
                : (forward ? Gravity.TOP : Gravity.BOTTOM), animationListener);
    }

    /**
     * Call after selecting animations and before the first drawFrame.
     */
    public final void startAnimations() {
        initializeAnimation(currentOut);
        initializeAnimation(currentIn);
    }

    /**
     * START_ON_FIRST_FRAME makes the animation take its start time from its first
     * getTransformation call. initialize runs only once per animation object, using the current
     * width and height as both object and parent size.
     */
    private void initializeAnimation(Animation animation) {
        animation.reset();
        animation.setStartTime(Animation.START_ON_FIRST_FRAME);
        if (!animation.isInitialized())
            animation.initialize(width, height, width, height);
    }

    /**
     * Animations dropped here are reloaded by the next selectAnimation.
     */
    public final void clearAnimations() {
        currentIn = null;
        currentOut = null;
        leftIn = null;
        rightIn = null;
        upIn = null;
        downIn = null;
        leftOut = null;
        rightOut = null;
        upOut = null;
        downOut = null;
    }

    /**
     * With invalidate true the index flips between 0 and 1, so the returned buffer becomes current
     * and the old one is kept for the out animation.
     */
    public final Bitmap nextBitmap(boolean invalidate) {
        if (invalidate)
            this.index = (this.index + 1) % 2;
        return bitmaps[this.index];
    }

    /**
     * Returns true while either animation still has frames to run. Without an in animation, the
     * current page is drawn unchanged at the origin.
     */
    public final boolean drawFrame(Canvas canvas) {
        boolean fAnimated = false;
        Bitmap currentContent = bitmaps[this.index];
        Bitmap nextContent = bitmaps[(this.index + 1) % 2];
        if (currentContent == null || nextContent == null)
            return false;

        if (currentOut != null)
            fAnimated |= drawAnimatedFrame(canvas, currentOut, nextContent);

        if (currentIn != null)
            fAnimated |= drawAnimatedFrame(canvas, currentIn, currentContent);
        else
            canvas.drawBitmap(currentContent, 0, 0, null);

        return fAnimated;
    }

    /**
     * transformation is set to null after each use, so a new Transformation is created on every
     * frame.
     */
    private boolean drawAnimatedFrame(Canvas canvas, Animation animation, Bitmap bitmap) {
        boolean fAnimated;

        if (transformation == null)
            transformation = new Transformation();

        fAnimated = animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(),
                transformation);
        canvas.drawBitmap(bitmap, transformation.getMatrix(), null);

        transformation = null;

        return fAnimated;
    }
}
