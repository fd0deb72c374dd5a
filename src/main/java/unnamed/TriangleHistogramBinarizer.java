/*
 * ZXing binarizer that sorts luminance into a 32-bucket histogram and takes a global threshold
 * from the valley between its two main peaks. Row mode thresholds a sharpened value per pixel,
 * while matrix mode samples part of the image and then thresholds raw values. Both modes share the
 * buffer and histogram fields, so calls on one instance must not overlap.
 */
package unnamed;

import com.google.zxing.NotFoundException;

public class TriangleHistogramBinarizer extends Binarizer {
  private byte[] buffer;
  private int[] histogram;

  public TriangleHistogramBinarizer(LuminanceSource source) {
    super(source);
    this.buffer = null;
    this.histogram = null;
  }

  @Override
  public final BitArray getBlackRow(int y, BitArray row) throws NotFoundException {
	  
	LuminanceSource source = super.source;
    int width = source.width;
    if ((row == null) || (row.size < width)) {
      row = new BitArray(width);
    } else {
      // A reused row is zeroed first because the code below only ever sets black bits.
      int k2 = row.bits.length; for (int i = 0; i < k2; i++) row.bits[i] = 0;
    }

    prepareHistogram(width);
    byte[] localLuminances = source.getRow(y, this.buffer);
    int[] localHistogram = this.histogram;
    for (int x = 0; x < width; x++) {
      int k = localLuminances[x] & 0xFF;
      // Shifting by 3 maps 0..255 onto buckets 0..31; for example, luminance 200 falls in bucket
      // 25.
      localHistogram[(k >> 3)] += 1;
    }
    int k1 = findBlackPoint(localHistogram);

    int left = localLuminances[0] & 0xFF;
    int center = localLuminances[1] & 0xFF;
    for (int x = 1; x < width - 1; x++) {
      int right = localLuminances[(x + 1)] & 0xFF;

      // Sharpening example: left 100, centre 120, right 110 gives (480 - 210) / 2 = 135, which is
      // then compared with the threshold.
      int kk = ((center << 2) - left - right) / 2;
      if (kk < k1) {
        row.set(x);
      }
      left = center;
      center = right;
    }
    return row;
  }

  @Override
  public BitMatrix getBlackMatrix()
    throws NotFoundException
  {
    LuminanceSource source = super.source;
    int width = source.width;
    int height = source.height;
    BitMatrix matrix = new BitMatrix(width, height);

    prepareHistogram(width);
    int[] localHistogram = this.histogram;
    for (int y = 1; y < 5; y++) {
    	// Samples rows at 1/5 to 4/5 of the height (rows 20, 40, 60 and 80 when height is 100),
    	// using only the middle three-fifths of each row.
    	int row = height * y / 5;
    	byte[] localLuminances = source.getRow(row, this.buffer);
    	int right = width * 4 / 5;
      for (int x = width / 5; x < right; x++) {
    	  int k = localLuminances[x] & 0xFF;
        localHistogram[(k >> 3)] += 1;
      }
    }
    int k1 = findBlackPoint(localHistogram);

    byte[] localLuminances = source.getMatrix();
    for (int y = 0; y < height; y++) {
    	int offset = y * width;
      for (int x = 0; x < width; x++) {
    	  int k = localLuminances[offset + x] & 0xFF;
        // Matrix mode compares raw luminance with the threshold, without the sharpening used in
        // row mode.
        if (k < k1) {
          matrix.set(x, y);
        }
      }
    }

    return matrix;
  }

  private void prepareHistogram(int width) {
    // The buffer only grows, so a smaller width reuses the larger array.
    if ((this.buffer == null) || (this.buffer.length < width)) {
      this.buffer = new byte[width];
    }
    if (this.histogram == null) {
      this.histogram = new int[32];
    } else {
      for (int i = 0; i < 32; i++)
        this.histogram[i] = 0;
    }
  }

  private static int findBlackPoint(int[] histogram)
    throws NotFoundException
  {
	  int numBuckets = histogram.length;
	  int maxBucketCount = 0;

	  int firstPeak = 0;
	  int firstPeakSize = 0;

	  for (int x = 0; x < numBuckets; x++) {
		  if (histogram[x] > firstPeakSize) {
			  firstPeak = x;
			  firstPeakSize = histogram[x];
		  }
		  if (histogram[x] > maxBucketCount) {
			  maxBucketCount = histogram[x];
		  }
	  }

	  // second peak: weighted by squared distance to the first one
	  int secondPeak = 0;
	  int secondPeakScore = 0;
	  for (int x = 0; x < numBuckets; x++) {
		  int distanceToBiggest = x - firstPeak;

		  // Squared distance favours a sizeable bucket far from the first peak over a tall
		  // neighbour of it.
		  int scaleScore = distanceToBiggest * distanceToBiggest * histogram[x];
		  if (scaleScore > secondPeakScore) {
			  secondPeak = x;
			  secondPeakScore = scaleScore;
		  }
	  }

	  int temp, bestValley;
	  if (firstPeak > secondPeak) {
		  temp = firstPeak;
		  firstPeak = secondPeak;
		  secondPeak = temp;
	  }

	  // With 32 buckets, peaks 2 or fewer buckets apart are rejected as too close together.
	  if (secondPeak - firstPeak <= numBuckets / 16) {
		  throw NotFoundException.getNotFoundInstance();
	  }

	  // best valley between the two peaks is the threshold
	  int bestValley_value, scaleScore;
	  bestValley = secondPeak - 1;
	  bestValley_value = -1;
	  for (int x = secondPeak - 1; x > firstPeak; x--) {
		  int fromFirst = x - firstPeak;

		  // Example: with peaks at 4 and 20, bucket 12 scores 64 * 8 times its shortfall from the
		  // tallest bucket, so low, central buckets win.
		  scaleScore = fromFirst * fromFirst * (secondPeak - x) * (maxBucketCount - histogram[x]);
		  if (scaleScore > bestValley_value) {
			  bestValley = x;
			  bestValley_value = scaleScore;
		  }
	  }

	  // Converts the bucket back to a luminance value; for example, bucket 12 becomes 96.
	  return bestValley << 3;
  }
}
