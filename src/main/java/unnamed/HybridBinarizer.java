/*
 * Turns a grayscale luminance image into a black-and-white BitMatrix using a local threshold, and
 * caches the result after the first call. Images under 40 pixels on either side fall back to the
 * parent's binarizer. Each 8x8 block gets a representative brightness. A pixel is set black when
 * it is darker than the mean of the 5x5 blocks around its own block.
 */
package unnamed;

import com.google.zxing.NotFoundException;

import java.lang.reflect.Array;

public final class HybridBinarizer extends af {
	private BitMatrix matrix = null;

	public HybridBinarizer(LuminanceSource source) {
		super(source);
	}

	@Override
	public final BitMatrix getBlackMatrix() throws NotFoundException {
		if (this.matrix != null) {
			return this.matrix;
		}
		LuminanceSource source = this.source;
		if (source.width < 40 || source.height < 40) {
			this.matrix = super.getBlackMatrix();
			return this.matrix;
		}
		byte[] data = source.getMatrix();
		int width = source.width;
		int height = source.height;
		// Ceiling division by 8: a width of 100 gives 12 full blocks plus a partial one, so 13.
		int subWidth = width >> 3;
		if ((width & 0x7) != 0) {
			++subWidth;
		}
		int subHeight = height >> 3;
		if ((height & 0x7) != 0) {
			++subHeight;
		}
		// 每个8x8块的平均亮度
		int[][] averages = (int[][]) Array.newInstance(Integer.TYPE, new int[] {
				subHeight, subWidth });
		int blockY = 0;
		while (blockY < subHeight) {
			int minX = blockY << 3;
			// The last block is moved back to end at the edge, overlapping its neighbour instead
			// of reading past the image; e.g. height 100, block 12 starts at 92, not 96.
			if (minX + 8 >= height) {
				minX = height - 8;
			}
			for (int blockX = 0; blockX < subWidth; ++blockX) {
				int offsetY = blockX << 3;
				if (offsetY + 8 >= width) {
					offsetY = width - 8;
				}
				int sum = 0;
				int min = 255;
				int max = 0;
				int tHeight = 0;
				int offset = minX * width + offsetY;
				while (tHeight < 8) {
					int tWidth = 0;
					while (tWidth < 8) {
						int pixel = data[offset + tWidth] & 0xFF;
						sum += pixel;
						if (pixel < min) {
							min = pixel;
						}
						if (pixel > max) {
							max = pixel;
						}
						++tWidth;
					}
					++tHeight;
					offset += width;
				}
				// Blocks with contrast above 24 use their mean, the sum of 64 pixels shifted right
				// by 6. Flatter blocks use half their minimum, e.g. 40..60 gives 20, and an
				// all-black block gets 1.
				if (max - min > 24) {
					averages[blockY][blockX] = sum >> 6;
				} else {
					if (max == 0) {
						averages[blockY][blockX] = max = 1;
					} else {
						averages[blockY][blockX] = min >> 1;
					}
				}
			}
			++blockY;
		}
		this.matrix = new BitMatrix(width, height);
		BitMatrix matrix = this.matrix;
		// 以周围5x5个块的平均亮度作为每个块的阈值
		int blockRow = 0;
		while (blockRow < subHeight) {
			int yOffset = blockRow << 3;
			if (yOffset + 8 >= height) {
				yOffset = height - 8;
			}
			for (int blockColumn = 0; blockColumn < subWidth; ++blockColumn) {
				int xOffset = blockColumn << 3;
				int offsetX = -2;
				if (xOffset + 8 >= width) {
					xOffset = width - 8;
				}
				// Clamps the window centre to 2..subWidth-3 so the 5x5 window stays inside the
				// grid. This needs at least 5 blocks each way, which the 40-pixel minimum gives.
				int left = blockColumn > 1 ? blockColumn : 2;
				if (left >= subWidth - 2) {
					left = subWidth - 3;
				}
				int top = blockRow > 1 ? blockRow : 2;
				if (top >= subHeight - 2) {
					top = subHeight - 3;
				}
				int sum = 0;
				while (offsetX <= 2) {
					int[] averageRow = averages[top + offsetX];
					sum += averageRow[left - 2] + averageRow[left - 1] + averageRow[left] + averageRow[left + 1] + averageRow[left + 2];
					++offsetX;
				}
				int average = sum / 25;
				int row = 0;
				int offset = yOffset * width + xOffset;
				while (row < 8) {
					int column = 0;
					while (column < 8) {
						// Only pixels strictly below the window mean are set black.
						if ((data[offset + column] & 0xFF) < average) {
							matrix.set(xOffset + column, yOffset + row);
						}
						++column;
					}
					++row;
					offset += width;
				}
			}
			++blockRow;
		}
		return this.matrix;
	}
}
