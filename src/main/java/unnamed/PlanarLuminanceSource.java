/*
 * Exposes a rectangular crop of a row-major byte frame to ZXing as luminance data. The frame is
 * dataWidth bytes wide; left and top place the crop, and the width and height passed to the
 * superclass size it. getRow and getMatrix copy bytes out of the shared array unchanged, and
 * toBitmap renders the same crop as an opaque greyscale image.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public final class PlanarLuminanceSource extends LuminanceSource {

	private final byte[] data;
	private final int dataWidth;
	private final int dataHeight;
	private final int left;
	private final int top;

	public PlanarLuminanceSource(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height) {
		super(width, height);

		this.data = data;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.left = left;
		this.top = top;
	}

	// Returns row y of the cropped area.
	@Override
	public final byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		// A caller's buffer is reused when large enough, so only its first width bytes are
		// meaningful afterwards.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Row y starts top + y rows and left bytes into the frame: with dataWidth 640, top 10,
		// left 20 and y 2 the offset is 12 * 640 + 20 = 7700.
		int offset = (y + top) * dataWidth + left;
		System.arraycopy(data, offset, row, 0, width);
		return row;
	}

	// Returns the whole cropped area as one array.
	@Override
	public final byte[] getMatrix() {
		int width = getWidth();
		int height = getHeight();

		// When the crop covers the whole frame, the backing array itself is returned, so writes to
		// it change the frame.
		if (width == dataWidth && height == dataHeight) {
			return data;
		}

		int area = width * height;
		byte[] matrix = new byte[area];
		int offset = top * dataWidth + left;
		// A full-width crop is one contiguous run of bytes and needs a single copy.
		if (width == dataWidth) {
			System.arraycopy(data, offset, matrix, 0, area);
			return matrix;
		}
		byte[] yuv = this.data;
		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			System.arraycopy(yuv, offset, matrix, outputOffset, width);
			offset += dataWidth;
		}
		return matrix;
	}

	public final Bitmap toBitmap() {
		int width = getWidth();
		int height = getHeight();
		int[] pixels = new int[width * height];
		byte[] yuv = this.data;
		int offset = top * dataWidth + left;
		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			for (int x = 0; x < width; x++) {
				int grey = (int) yuv[offset + x] & 0xff;
				// Multiplying by 0x010101 copies the byte into red, green and blue: grey 0x80
				// gives 0xFF808080.
				pixels[outputOffset + x] = 0xFF000000 | grey * 0x00010101;
			}
			offset += dataWidth;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
