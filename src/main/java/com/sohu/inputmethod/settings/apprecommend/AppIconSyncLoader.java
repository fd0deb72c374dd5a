package com.sohu.inputmethod.settings.apprecommend;

import android.graphics.Bitmap;
import android.os.Handler;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.util.BitmapUtil;
import com.sohu.util.FileOperator;
import com.sohu.util.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.MemoryIconLoadedNotifier;
import unnamed.DiskIconLoadedNotifier;
import unnamed.NetIconLoadedNotifier;
import unnamed.IconLoadTask;
import unnamed.LoadFailedNotifier;

/**
 * Loads the icons of the recommended apps off the main thread, the twin of the plug-in
 * platform's loader: from the memory cache, else from the icon cache directory
 * (Environment.recommendIconCacheDir, one file per app named by assembleAppIconMapKey), else from
 * the icon's URL into that directory. The result is posted to the listener on the thread that
 * made the loader.
 */
public class AppIconSyncLoader {

    /** Told on the loader's thread when an icon is ready or could not be had. */
    public interface OnIconLoadListener {
        void onIconLoaded(Integer position, Bitmap bitmap);

        void onIconLoadFailed();
    }

    private static int iconSize = (int) (48F * Environment.density);

    private final Object lock = new Object();
    private boolean running = true;
    private boolean enabled = true;
    private int rangeMin = 0;
    private int rangeMax = Integer.MAX_VALUE;
    private final Handler handler = new Handler();
    private final HashMap bitmapCache = new HashMap();
    private final List threads = new ArrayList();

    public static boolean getRunning(AppIconSyncLoader loader) {
        return loader.running;
    }

    public static boolean isEnabled(AppIconSyncLoader loader) {
        return loader.enabled;
    }

    public static Object getLock(AppIconSyncLoader loader) {
        return loader.lock;
    }

    public static int getRangeMin(AppIconSyncLoader loader) {
        return loader.rangeMin;
    }

    public static int getRangeMax(AppIconSyncLoader loader) {
        return loader.rangeMax;
    }

    public static void doNothing() {
    }

    /** Starts loading one icon; the listener hears of it with the given list position. */
    public final void loadIconAsync(Integer position, String iconUrl, String packageName,
            Integer versionCode, OnIconLoadListener listener) {
        Thread thread = new Thread(new IconLoadTask(this, packageName, versionCode, iconUrl, position, listener));
        synchronized (threads) {
            for (int i = threads.size() - 1; i >= 0; i--) {
                if (((Thread) threads.get(i)).getState() == Thread.State.TERMINATED) {
                    threads.remove(i);
                }
            }
            threads.add(thread);
        }
        thread.start();
    }

    /** Looks the icon up in memory, on disk, then on the net, and posts the outcome. */
    public static void fetchIconAndNotify(AppIconSyncLoader loader, String packageName,
            Integer versionCode, String iconUrl, Integer position, OnIconLoadListener listener) {
        String key = assembleAppIconMapKey(packageName, versionCode.intValue(), iconUrl);
        Bitmap cached = loader.getCachedBitmap(key);
        if (cached != null) {
            loader.handler.post(new MemoryIconLoadedNotifier(listener, position, cached));
            return;
        }
        Bitmap fromFS = getIconBitmapFromFS(key);
        if (fromFS != null) {
            loader.cache(key, fromFS);
            loader.handler.post(new DiskIconLoadedNotifier(listener, position, fromFS));
            return;
        }
        Bitmap fromInternet = getIconBitmapFromInternet(iconUrl, key);
        if (fromInternet != null) {
            loader.cache(key, fromInternet);
            loader.handler.post(new NetIconLoadedNotifier(listener, position, fromInternet));
        } else {
            loader.handler.post(new LoadFailedNotifier(listener, position));
        }
    }

    private void cache(String key, Bitmap bitmap) {
        synchronized (bitmapCache) {
            bitmapCache.put(key, new SoftReference(bitmap));
        }
    }

    public final Bitmap getCachedBitmap(String key) {
        synchronized (bitmapCache) {
            SoftReference ref = (SoftReference) bitmapCache.get(key);
            return ref != null ? (Bitmap) ref.get() : null;
        }
    }

    /** The list rows on screen; loads for them go first. */
    public final void setRange(int min, int max) {
        if (min <= max) {
            rangeMin = min;
            rangeMax = max;
        }
    }

    /** True while loads may go on (not stopped by a scroll). */
    public final boolean isRunning() {
        return running;
    }

    /** Holds new loads back until resume (while the list scrolls). */
    public final void stop() {
        running = false;
    }

    /** Lets waiting loads go on. */
    public final void resume() {
        running = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /** Stops the loads that are still going. */
    public final void cancelAll() {
        synchronized (threads) {
            for (Object thread : threads) {
                ((Thread) thread).interrupt();
            }
            threads.clear();
        }
    }

    /** Frees the cached icons. */
    public final void clearCache() {
        synchronized (bitmapCache) {
            for (Object ref : bitmapCache.values()) {
                Bitmap bitmap = (Bitmap) ((SoftReference) ref).get();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            bitmapCache.clear();
        }
    }

    public static Bitmap getIconBitmapFromFS(String iconName) {
        File file = new File(Environment.recommendIconCacheDir + iconName);
        return file.exists() ? BitmapUtil.decodeFile(file, iconSize) : null;
    }

    /** Downloads the icon into the icon cache directory under the given name. */
    public static Bitmap getIconBitmapFromInternet(String url, String iconName) {
        if (url == null || iconName == null || iconName.indexOf('/') >= 0) {
            return null;
        }
        new File(Environment.recommendIconCacheDir).mkdirs();
        File iconFile = new File(Environment.recommendIconCacheDir + iconName);
        File tmpFile = new File(Environment.recommendIconCacheDir + iconName + "."
                + Thread.currentThread().getId() + ".tmp");
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = new URL(url).openStream();
            out = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            out = null;
            if (!tmpFile.renameTo(iconFile)) {
                FileOperator.deleteFile(tmpFile);
            }
        } catch (IOException e) {
            StreamUtil.closeStream(out);
            out = null;
            FileOperator.deleteFile(tmpFile);
            return null;
        } finally {
            StreamUtil.closeStream(in);
            StreamUtil.closeStream(out);
        }
        return getIconBitmapFromFS(iconName);
    }

    /** The cache name of an app's icon: package, version and the icon URL's file name. */
    public static String assembleAppIconMapKey(String packageName, int versionCode, String iconUrl) {
        if (packageName == null || iconUrl == null) {
            return "";
        }
        return packageName + versionCode + iconUrl.substring(iconUrl.lastIndexOf('/') + 1);
    }
}
