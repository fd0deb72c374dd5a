package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Bitmaps KeyboardView keeps to redraw pressed keys quickly: the unpressed image of the key under
 * the finger (previewBitmap, drawn through previewCanvas), and pressed images by key code
 * (keyBitmaps) plus the space key's (spaceBitmap).
 */
public final class PreviewCache {
    public Bitmap previewBitmap;
    public Canvas previewCanvas;
    public int bitmapWidth;
    public int bitmapHeight;
    public KeyState cachedKey;
    public boolean cacheValid;
    public HashMap keyBitmaps;
    public Bitmap spaceBitmap;

    public final void init() {
        previewCanvas = new Canvas();
        keyBitmaps = new HashMap();
        cacheValid = false;
        cachedKey = null;
    }

    /**
     * Drops the pressed images; the preview bitmap is kept for reuse.
     */
    public final void clear() {
        if (keyBitmaps != null) {
            for (Iterator it = keyBitmaps.values().iterator(); it.hasNext();) {
                recycle((Bitmap) it.next());
            }
            keyBitmaps.clear();
        }
        recycle(spaceBitmap);
        spaceBitmap = null;
        cacheValid = false;
        cachedKey = null;
    }

    public final void release() {
        clear();
        recycle(previewBitmap);
        previewBitmap = null;
        bitmapWidth = 0;
        bitmapHeight = 0;
    }

    private static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
