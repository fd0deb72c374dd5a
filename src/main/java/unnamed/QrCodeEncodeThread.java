/*
 * Encodes text into a barcode bitmap on a background thread and reports to a Handler. run asks
 * ZXing's MultiFormatWriter for a BitMatrix, paints set modules black and the rest white, and,
 * when the intent's extras ask for it, also writes the bitmap as a PNG under a fixed directory.
 * Both branches after encoding post message 14 with the bitmap, whether or not the file was
 * written; encoder or argument failures post 12 with no payload.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.settings.ThemeListManagerTab;
import com.sohu.util.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

final class QrCodeEncodeThread extends Thread {

	private static final String TAG = QrCodeEncodeThread.class.getSimpleName();

	private final String contents;
	private final Handler resultHandler;
	private final int size;
	private final BarcodeFormat format;
	private boolean saveToFile;
	private Intent intent;

	QrCodeEncodeThread(String contents, Handler resultHandler, int size, BarcodeFormat format, boolean saveToFile, Intent intent) {
		this.contents = contents;
		this.resultHandler = resultHandler;
		this.size = size;
		this.format = format;
		this.saveToFile = saveToFile;
		this.intent = intent;
	}

	@Override
	public final void run() {
		try {
			String contents = this.contents;
			BarcodeFormat format = this.format;
			int width = size;
			int height = size;
			String encoding = null;
			// The UTF-8 hint is added only when some char is above 0xFF. The margin hint is always
			// passed: the code's writer drew a quiet zone of one module.
			for (int i = 0; i < contents.length(); i++) {
				if (contents.charAt(i) > 0xFF) {
					encoding = "UTF-8";
					break;
				}
			}
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>(2);
			hints.put(EncodeHintType.MARGIN, 1);
			if (encoding != null) {
				hints.put(EncodeHintType.CHARACTER_SET, encoding);
			}
			BitMatrix result = new MultiFormatWriter().encode(contents, format, width, height, hints);
			// The pixel array is sized from the matrix rather than from size, since the writer may
			// return other dimensions than those requested.
			int w = result.getWidth();
			int h = result.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				int offset = y * w;
				for (int x = 0; x < w; x++) {
					// Row-major layout: pixel (x, y) sits at y * w + x, matching the stride w
					// given to setPixels.
					pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
				}
			}
			Bitmap contentBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			contentBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			// Saving happens only when saveToFile is set and extraShareTheme is explicitly false,
			// because a missing key defaults to true. ENCODE_DATA must be present when saveToFile
			// is set.
			if (!saveToFile || intent.getBundleExtra("ENCODE_DATA").getBoolean(ThemeListManagerTab.extraShareTheme, true)) {
				Message message = Message.obtain(resultHandler, 14);
				message.obj = contentBitmap;
				message.sendToTarget();
			} else {
				String themeName = intent.getBundleExtra("ENCODE_DATA").getString("themeFileName");
				String generateFileName = themeName + ".png";
				File baseDir = new File("/sdcard/Android/data/com.evrovan.inputmethod.luo/files/sga/dimcode/");
				File file = new File("/sdcard/Android/data/com.evrovan.inputmethod.luo/files/sga/dimcode/"
						+ Environment.PATH_SEGMENT + generateFileName);
				FileOutputStream fos=null;
				try {
					// A null bitmap or a path resolving outside baseDir skips the write; an
					// IOException from the check or the stream is only printed.
					if (contentBitmap != null && isInsideDir(baseDir, file)) {
						fos = new FileOutputStream(file);
						contentBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					StreamUtil.closeStream(fos);
				}
				Message message = Message.obtain(resultHandler, 14);
				message.obj = contentBitmap;
				message.sendToTarget();
			}
		} catch (WriterException e) {
			// Both failure kinds send message 12 with no obj, so the receiver gets no bitmap.
			Message.obtain(resultHandler, 12).sendToTarget();
		} catch (IllegalArgumentException iae) {
			Message.obtain(resultHandler, 12).sendToTarget();
		}
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		// The trailing separator keeps a sibling such as dimcode2 from matching by prefix, and
		// canonical paths resolve any ".." in the file name before comparing.
		String dirPath = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}
}
