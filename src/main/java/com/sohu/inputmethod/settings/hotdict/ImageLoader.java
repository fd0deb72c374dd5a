/*
 * Keeps decoded bitmaps in a synchronized map of soft references keyed by URL, in front of
 * HotdictUtil's disk copy and network download. loadBitmap checks memory, then the disk file, then
 * the network when netLoad is true, and caches any bitmap it gets. clearCache recycles every
 * cached bitmap, then empties the map and loadingUrls.
 */
package com.sohu.inputmethod.settings.hotdict;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImageLoader {
    public Map<String, SoftReference<Bitmap>> imageCache = Collections
            .synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    public List loadingUrls = Collections.synchronizedList(new ArrayList());
    public List pendingTasks = Collections.synchronizedList(new ArrayList());

    public final Bitmap loadBitmap(String url, boolean netLoad) {
        Bitmap bitmap = null;

        // A reference the collector has cleared yields null and falls through to a reload.
        SoftReference<Bitmap> softReference = imageCache.get(url);
        if (softReference != null) {
            bitmap = softReference.get();
            if (bitmap != null)
                return bitmap;
        }

        bitmap = HotdictUtil.loadCachedImg(url);
        if (bitmap == null && netLoad) {
            bitmap = HotdictUtil.loadInternetImg(url);
        }

        if (bitmap != null)
            imageCache.put(url, new SoftReference<Bitmap>(bitmap));

        return bitmap;
    }

    public final void clearCache() {
        if (imageCache != null) {
            // Iterating a synchronizedMap's key set requires holding the map's lock, so no put can
            // interleave with the loop.
            synchronized (imageCache) {
            Set<String> keys = imageCache.keySet();
            for (String key : keys) {
                SoftReference<Bitmap> sf = imageCache.get(key);
                if (sf != null) {
                    Bitmap bitmap = sf.get();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    sf.clear();
                }
            }
            imageCache.clear();
            }
            loadingUrls.clear();
        }
    }

}
