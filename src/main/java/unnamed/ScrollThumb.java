package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The vertical scrollbar of a scroll view: the thumb drawable is drawn inside the bounds, sized
 * and placed after the scroll range, offset and visible extent. Without a thumb drawable nothing
 * is drawn.
 */
public final class ScrollThumb extends Drawable {
    private Drawable thumb;
    private int range;
    private int offset;
    private int extent;
    private int alpha = 255;
    private final Rect thumbBounds = new Rect();

    public final void setThumbDrawable(Drawable drawable) {
        thumb = drawable;
        if (thumb != null) {
            thumb.setAlpha(alpha);
        }
        invalidateSelf();
    }

    /**
     * The thumb's own width, or 0 without a thumb drawable.
     */
    public final int getThickness() {
        return thumb != null ? thumb.getIntrinsicWidth() : 0;
    }

    public final void setScrollRange(int range, int offset, int extent) {
        this.range = range;
        this.offset = offset;
        this.extent = extent;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Nothing to show when everything fits in the view.
        if (thumb == null || extent <= 0 || range <= extent) {
            return;
        }
        Rect r = getBounds();
        int size = r.height();
        int thickness = r.width();
        int length = Math.round((float) size * extent / range);
        if (length < thickness * 2) {
            length = thickness * 2;
        }
        if (length > size) {
            length = size;
        }
        int position = Math.round((float) (size - length) * offset / (range - extent));
        if (position > size - length) {
            position = size - length;
        }
        if (position < 0) {
            position = 0;
        }
        thumbBounds.set(r.left, r.top + position, r.right, r.top + position + length);
        thumb.setBounds(thumbBounds);
        thumb.draw(canvas);
    }

    @Override
    public final void setAlpha(int alpha) {
        this.alpha = alpha;
        if (thumb != null) {
            thumb.setAlpha(alpha);
        }
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        if (thumb != null) {
            thumb.setColorFilter(colorFilter);
        }
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
