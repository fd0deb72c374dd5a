/*
 * Immutable holder pairing a BitMatrix with a ResultPoint array; the array reference is stored as
 * given.
 */
package unnamed;

import com.google.zxing.ResultPoint;

public final class DetectorResult {
  public final BitMatrix bits;
  public final ResultPoint[] points;

  public DetectorResult(BitMatrix bits, ResultPoint[] points) {
    this.bits = bits;
    this.points = points;
  }

}
