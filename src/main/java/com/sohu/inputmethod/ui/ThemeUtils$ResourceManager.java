/*
 * Holds a single, lazily created pair of caches, drawables and decoded bitmaps keyed by strings.
 * ThemeUtils looks up and stores its loaded images here. The clear call empties both caches and
 * recycles every cached bitmap, so drawables built on those bitmaps should not be drawn after it.
 */
package com.sohu.inputmethod.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ThemeUtils$ResourceManager
{
    private Map drawableCache = new HashMap();
    private Map bitmapCache = new HashMap();
    /**
     * Counts stores that were skipped because caching was turned off for them; clear resets it to
     * zero.
     */
    private int uncachedCount = 0;
    private static ThemeUtils$ResourceManager instance = null;

    public final static ThemeUtils$ResourceManager getResourceManager()
    {
        if (instance == null) {
            instance = new ThemeUtils$ResourceManager();
        }
        return instance;
    }

    public final Drawable getDrawable(final String key)
    {
        return (Drawable) drawableCache.get(key);
    }

    /**
     * With useCache false the lookup is skipped and null is returned, which makes callers rebuild
     * the drawable.
     */
    public final Drawable getDrawable(final String key, boolean useCache)
    {
        return useCache ? (Drawable) drawableCache.get(key) : null;
    }

    public final void putDrawable(final String key, Drawable value)
    {
        drawableCache.put(key, value);
    }

    public final void putDrawable(final String key, Drawable value, boolean useCache)
    {
        if (useCache) {
            putDrawable(key, value);
        } else {
            uncachedCount++;
        }
    }

    public final Bitmap getBitmap(final String key)
    {
        return (Bitmap) bitmapCache.get(key);
    }

    public final void putBitmap(final String key, Bitmap value)
    {
        bitmapCache.put(key, value);
    }

    /**
     * Bitmaps are recycled before the maps are emptied, because afterwards the references to them
     * are gone.
     */
    public final void clear()
    {
        uncachedCount = 0;
        Set keySet = bitmapCache.keySet();
        Iterator itr = keySet.iterator();
        while (itr.hasNext()) {
            final Bitmap bitmap = (Bitmap) bitmapCache.get(itr.next());
            bitmap.recycle();
        }
        bitmapCache.clear();
        drawableCache.clear();
    }

    private ThemeUtils$ResourceManager() { }
}
