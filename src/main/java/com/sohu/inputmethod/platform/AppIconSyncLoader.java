/*
 * Loads app icons through three tiers: a memory map of soft references, a cache directory on disk,
 * and a network download written into that directory. loadIcon does the lookup on the calling
 * thread, then posts the result or a failure to the listener through the Handler created with the
 * loader, so callbacks run on that Handler's thread. startLoading starts one thread per request
 * and prunes finished ones from the threads list; interruptAll interrupts them. The running and
 * active flags, the lock and the size range are exposed through static accessors, and start wakes
 * threads waiting on the lock.
 */
package com.sohu.inputmethod.platform;

import android.graphics.Bitmap;
import android.os.Handler;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.util.BitmapUtil;
import com.sohu.util.FileOperator;
import com.sohu.util.StreamUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.PlatformIconLoadTask;
import unnamed.IconLoadedNotifier;
import unnamed.IconLoadedCallbackRunner;
import unnamed.IconLoadedPoster;
import unnamed.IconLoadCompleteNotifier;

public class AppIconSyncLoader {
	private int minSize;
	private int maxSize;
	/**
	 * Monitor that start notifies after setting running.
	 */
	private Object lock;
	private boolean running;
	private boolean active;
	private Handler handler;
	/**
	 * Maps icon keys to SoftReferences, so the VM may clear cached bitmaps under memory pressure
	 * and an entry can then hold null.
	 */
	private HashMap bitmapCache;
	/**
	 * Target icon size in pixels, set once in the static initializer.
	 */
	private static int iconSize;
	private List threads;

	public AppIconSyncLoader() {
		lock = new Object();
		running = true;
		active = true;
		minSize = 0;
		maxSize = 0;
		handler = new Handler();
		bitmapCache = new HashMap();
		threads = new ArrayList();
	}

	public static int getMaxSize(AppIconSyncLoader loader) {
		return loader.maxSize;
	}

	public static Object getLock(AppIconSyncLoader loader) {
		return loader.lock;
	}

	// Looks the icon up in the memory cache, then on disk, then downloads it, and posts the result
	public static void loadIcon(AppIconSyncLoader loader, String pkgName, Integer version, String iconUrl,
			Integer index, AppIconSyncLoader$OnIconLoadListener l) {
		// The key combines the package, the version and the URL's file name, so a new version or a
		// new file name misses both caches.
		String key = assembleAppIconMapKey(pkgName, version, iconUrl);
		Bitmap cached = loader.getCachedBitmap(key);
		if (cached != null) {
			loader.handler.post(new IconLoadedNotifier(l, index, cached));
		} else {
			String sizeInfo = "app icon require size:" + iconSize;
			// The disk lookup and any download run on the caller's thread and may block; only the
			// callback is posted to the handler.
			Bitmap fromFS = getIconBitmapFromFS(key);
			if (fromFS != null) {
				// Disk and network hits are stored in the memory cache so later calls find them
				// there.
				loader.bitmapCache.put(key, new SoftReference<>(fromFS));
				loader.handler.post(new IconLoadedCallbackRunner(l, index, fromFS));
			} else {
				Bitmap fromInternet = getIconBitmapFromInternet(iconUrl, key);
				if (fromInternet != null) {
					loader.bitmapCache.put(key, new SoftReference<>(fromInternet));
					loader.handler.post(new IconLoadedPoster(l, index, fromInternet));
				} else {
					loader.handler.post(new IconLoadCompleteNotifier(l, index));
				}
			}
		}
	}

	public static boolean isLoaderRunning(AppIconSyncLoader loader) {
		return loader.running;
	}

	public static int getMinSize(AppIconSyncLoader loader) {
		return loader.minSize;
	}

	public static boolean isActive(AppIconSyncLoader loader) {
		return loader.active;
	}

	public static void noOp() {
	}

	public final void setSizeRange(int min, int max) {
		// A range with min greater than max is ignored, and the previous range is kept.
		if (min <= max) {
			minSize = min;
			maxSize = max;
		}
	}

	public final void stop() {
		// Clears both flags without interrupting threads; start later sets running again but
		// leaves active false.
		running = false;
		active = false;
	}

	public final void start() {
		running = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public final boolean isRunning() {
		return running;
	}

	public final void startLoading(Integer anchor, String url,
			String imageUrl, Integer size, AppIconSyncLoader$OnIconLoadListener l) {
		Thread task = new Thread(new PlatformIconLoadTask(this, imageUrl, size, url, anchor,
				l));
		// Threads that have finished are pruned from the list before the new one is added, so
		// completed work doesn't pile up in it.
		for (Iterator it = threads.iterator(); it.hasNext();) {
			Thread old = (Thread) it.next();
			if (old == null || !old.isAlive()) {
				it.remove();
			}
		}
		threads.add(task);
		task.start();
	}

	public final void interruptAll() {
		for (Thread task : (List<Thread>) threads) {
			if (task != null) {
				// Interrupted threads stay in the list until the next startLoading prunes them.
				task.interrupt();
			}
		}
	}

	public final Bitmap getCachedBitmap(String name) {
		if (bitmapCache.containsKey(name)) {
			Bitmap cached = (Bitmap) ((SoftReference) bitmapCache
					.get(name)).get();
			// A cleared soft reference yields null, the same as a missing key.
			return cached != null ? cached : null;
		} else {
			return null;
		}
	}

	public final void clearCache() {
		for (String key : (Set<String>) bitmapCache.keySet()) {
			SoftReference ref = (SoftReference) bitmapCache
					.get(key);
			if (ref != null) {
				Bitmap b = (Bitmap) ref.get();
				if (b != null) {
					String cleared = null;
					cleared = (new StringBuilder()).append("recycle ").append(key).toString();
					// Recycling makes every bitmap this loader has handed out unusable, so callers
					// must stop drawing them after clearCache.
					b.recycle();
				}
				ref.clear();
			}
		}

		bitmapCache.clear();
	}

	public static Bitmap getIconBitmapFromFS(String iconName) {
		File dir = new File(Environment.platformIconCacheDir + iconName);
		// The canonical-path check keeps a key that contains '..' or separators from resolving to
		// a file outside the cache directory.
		if (isInIconCacheDir(dir) && dir.exists()) {
			return BitmapUtil.decodeFile(dir, iconSize);
		} else {
			return null;
		}
	}

	public static Bitmap getIconBitmapFromInternet(String url,
			String iconName) {
		if (url == null)
			return null;
		File iconFile = null;
		File tmpFile = null;
		InputStream streamIn = null;
		DataInputStream dataIn = null;
		FileOutputStream streamOut = null;
		Bitmap result = null;

		try {
			iconFile = new File(Environment.platformIconCacheDir + iconName);
			if (!isInIconCacheDir(iconFile)) {
				iconFile = null;
				return null;
			}
			// The download goes to a temporary name unique to the current thread and is then
			// renamed into place. Concurrent downloads of one icon therefore don't share a file,
			// and the final name never holds a half-written download.
			tmpFile = new File(iconFile.getPath() + "." + Thread.currentThread().getId() + ".tmp");
			streamIn = (InputStream) (new URL(url)).getContent();
			dataIn = new DataInputStream(streamIn);
			
			byte buffer[] = new byte[1024];
			int readLen = 0;

			streamOut = new FileOutputStream(tmpFile);
			while ((readLen = dataIn.read(buffer)) != -1) {
				streamOut.write(buffer, 0, readLen);
			}
			streamOut.close();
			streamOut = null;
			// If the rename fails, the temporary file is deleted, and the decode below reads
			// whatever file already exists at the final name, or returns null if there is none.
			if (!tmpFile.renameTo(iconFile)) {
				FileOperator.deleteFile(tmpFile);
			}
			result = getIconBitmapFromFS(iconName);
		} catch (MalformedURLException e) {
			// A bad URL or an I/O failure deletes the temporary file and returns null.
			if (tmpFile != null) {
				FileOperator.deleteFile(tmpFile);
			}
		} catch (IOException e2) {
			if (tmpFile != null) {
				FileOperator.deleteFile(tmpFile);
			}
		} finally {
			StreamUtil.closeStream(dataIn);
			StreamUtil.closeStream(streamIn);
			StreamUtil.closeStream(streamOut);
			iconFile = null;
			dataIn = null;
			streamIn = null;
			streamOut = null;
		}
		return result;
	}

	private static boolean isInIconCacheDir(File file) {
		try {
			String base = new File(Environment.platformIconCacheDir).getCanonicalPath();
			// The trailing separator keeps a sibling such as /cache/icons2/x from passing a prefix
			// test against /cache/icons.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the cache directory.
			return false;
		}
	}

	public static String assembleAppIconMapKey(String pkgName, int version, String iconUrl) {
		StringBuilder temp = null;
		String key;

		// A missing package or URL yields an empty key instead of throwing.
		if (pkgName == null || iconUrl == null)
			return "";

		temp = new StringBuilder();
		// Package com.example.app, version 3 and a URL ending in /icon_a.png give
		// com.example.app3icon_a.png.
		key = temp.append(pkgName).append(version).append(iconUrl.substring(iconUrl.lastIndexOf('/') + 1)).toString();
		return key;
	}

	static {
		// Scales 48 by Environment.density once, at class load; for example, a density of 1.5
		// gives 72.
		iconSize = (int) (48F * Environment.density);
	}
} // AppIconSyncLoader
