/*
 * Loads hot-dictionary images by URL and keeps a disk copy under Environment.hotDictDir, named
 * after the URL's last "/"-separated segment. loadImage tries loadCachedImg first and falls back
 * to loadInternetImg, which downloads the whole response into that file and then decodes it. The
 * overloads that take a size decode through BitmapUtil.decodeFile with that size; the others
 * decode at full size through BitmapFactory. A null URL yields null, and the download methods also
 * yield null when the transfer fails.
 */
package com.sohu.inputmethod.settings.hotdict;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.util.BitmapUtil;
import com.sohu.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class HotdictUtil {
    public static Bitmap loadCachedImg(String url, int size) {
        Bitmap bitmap = null;

        if (url != null) {
            String[] tokens = url.split("/");
            int tokenCount = tokens.length;
            if (tokenCount > 0) {
                String imgName = tokens[tokenCount - 1];

                // The file's existence is not checked here; loadImage treats a null result as a
                // cache miss.
                bitmap = BitmapUtil.decodeFile(new File(Environment.hotDictDir + imgName), size);
            }
        }

        return bitmap;
    }

    public static Bitmap loadInternetImg(String url, int size) {
        Bitmap bitmap = null;

        if (url != null) {
            String[] tokens = url.split("/");
            int tokenCount = tokens.length;
            if (tokenCount > 0) {
                String imgName = tokens[tokenCount - 1];

                InputStream is = null;
                BufferedInputStream bis = null;
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                File file = null;

                // new URL throws MalformedURLException before file is assigned, so that handler
                // has no file to delete. Any later IOException deletes the half-written file
                // instead.
                try {
                    is = new URL(url).openStream();
                    bis = new BufferedInputStream(is);

                    byte[] data = new byte[1024];

                    int ch = -1;
                    // mkdir creates only the last directory level. If its parent is absent, the
                    // FileOutputStream below throws FileNotFoundException, and the IOException
                    // handler catches it.
                    File hotDictFolder = new File(Environment.hotDictDir);

                    if (!hotDictFolder.exists())
                        hotDictFolder.mkdir();

                    file = new File(Environment.hotDictDir + imgName);
                    // An existing file of that name is overwritten, so two URLs ending in the same
                    // segment share one cache file.
                    fos = new FileOutputStream(file);
                    bos = new BufferedOutputStream(fos);
                    // Copies in 1024-byte chunks and writes only the count that each read actually
                    // filled.
                    while ((ch = bis.read(data)) != -1) {
                        bos.write(data, 0, ch);
                    }
                    // Flushes first so the buffered tail reaches the file before decodeFile reads
                    // it.
                    bos.flush();

                    bitmap = BitmapUtil.decodeFile(file, size);

                } catch (MalformedURLException e) {
                    // download failed, no bitmap
                } catch (IOException e) {
                    // download failed, no bitmap; drop any partial file
                    if (file != null)
                        file.delete();
                } finally {
                    // Closes each buffered wrapper before the stream it wraps, on success and
                    // failure alike.
                    StreamUtil.closeStream(bos);
                    StreamUtil.closeStream(fos);
                    StreamUtil.closeStream(bis);
                    StreamUtil.closeStream(is);
                }
            }
        }

        return bitmap;
    }

    public static Bitmap loadImage(String url, int size) {
        Bitmap bitmap = null;

        if (url != null) {
            // Goes to the network only when the disk copy gives no bitmap, including when the file
            // exists but fails to decode.
            bitmap = loadCachedImg(url, size);
            if (bitmap == null) {
                bitmap = loadInternetImg(url, size);
            }
        }

        return bitmap;
    }

    public static Bitmap loadCachedImg(String url) {
        Bitmap bitmap = null;

        if (url != null) {
            String[] tokens = url.split("/");
            int tokenCount = tokens.length;
            if (tokenCount > 0) {
                String imgName = tokens[tokenCount - 1];

                File file = new File(Environment.hotDictDir + imgName);

                if (file.exists()) {
                    FileInputStream fis = null;

                    try {
                        fis = new FileInputStream(file);
                        // decodeStream yields null for undecodable data, and loadImage then
                        // downloads the image again.
                        bitmap = BitmapFactory.decodeStream(fis);
                    } catch (FileNotFoundException e) {
                        // no cached image
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        StreamUtil.closeStream(fis);
                    }
                }
            }
        }

        return bitmap;
    }

    public static Bitmap loadInternetImg(String url) {
        Bitmap bitmap = null;

        if (url != null) {
            String[] tokens = url.split("/");
            int tokenCount = tokens.length;
            if (tokenCount > 0) {
                String imgName = tokens[tokenCount - 1];

                InputStream is = null;
                BufferedInputStream bis = null;
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                ByteArrayOutputStream baos = null;
                File file = null;

                try {
                    is = new URL(url).openStream();
                    bis = new BufferedInputStream(is);
                    // Keeps a second copy of the bytes in memory, so the bitmap decodes without
                    // reopening the file just written.
                    baos = new ByteArrayOutputStream();

                    byte[] data = new byte[1024];

                    int ch = -1;
                    File hotDictFolder = new File(Environment.hotDictDir);

                    if (!hotDictFolder.exists())
                        hotDictFolder.mkdir();

                    file = new File(Environment.hotDictDir + imgName);
                    fos = new FileOutputStream(file);
                    bos = new BufferedOutputStream(fos);
                    while ((ch = bis.read(data)) != -1) {
                        bos.write(data, 0, ch);
                        baos.write(data, 0, ch);
                    }
                    bos.flush();

                    byte[] bits = baos.toByteArray();
                    bitmap = BitmapFactory.decodeByteArray(bits, 0, bits.length);

                } catch (MalformedURLException e) {
                    // download failed, no bitmap
                } catch (IOException e) {
                    // download failed, no bitmap; drop any partial file
                    if (file != null)
                        file.delete();
                } finally {
                    StreamUtil.closeStream(baos);
                    StreamUtil.closeStream(bos);
                    StreamUtil.closeStream(fos);
                    StreamUtil.closeStream(bis);
                    StreamUtil.closeStream(is);
                }
            }
        }

        return bitmap;
    }

    public static Bitmap loadImage(String url) {
        Bitmap bitmap = null;

        if (url != null) {
            // Uses the same disk-then-network order as the sized overload.
            bitmap = loadCachedImg(url);
            if (bitmap == null) {
                bitmap = loadInternetImg(url);
            }
        }

        return bitmap;
    }
}
