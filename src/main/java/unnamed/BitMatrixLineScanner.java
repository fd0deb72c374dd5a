package unnamed;

import com.google.zxing.ResultPoint;

/**
 * Looks for black pixels along lines of a binary matrix.
 */
public final class BitMatrixLineScanner {

    public final int width;
    public final int height;
    private final BinaryMatrix matrix;

    public BitMatrixLineScanner(BinaryMatrix matrix) {
      this.matrix = matrix;
      this.width = matrix.width;
      this.height = matrix.height;
    }

    /**
     * Walks from the first point towards the second one and returns the first black pixel met,
     * or null if there is none.
     */
    public ResultPoint findBlackPointOnSegment(float fromX, float fromY, float toX, float toY) {
        float deltaX = fromX - toX;
        float deltaY = fromY - toY;
        // steps is the rounded segment length. From (0,0) to (3,4) gives 5 steps, sampling steps 0
        // to 4. The start point is tested and the end point never is.
        int steps = (int) ((float) Math.sqrt(deltaX * deltaX + deltaY * deltaY) + 0.5F);
        float stepX = (toX - fromX) / steps;
        float stepY = (toY - fromY) / steps;
        for (int step = 0; step < steps; step++) {
            // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative
            // coordinates.
            int x = (int) (step * stepX + fromX + 0.5F);
            int y = (int) (step * stepY + fromY + 0.5F);
            if (matrix.isSet(x, y)) {
                return new ResultPoint(x, y);
            }
        }
        return null;
    }

    /**
     * Scans the inclusive range startX..endX. With x2y true it walks x along row centralValue,
     * otherwise y along column centralValue. If startX > endX it returns false.
     */
    public boolean hasBlackAlongLine (int startX, int endX, int centralValue, boolean x2y) {
        if (x2y) {
            for (int x = startX; x <= endX; ++x) {
                if (matrix.isSet(x, centralValue)) {
                    return true;
                }
            }
        } else {
            for (int y = startX; y <= endX; ++y) {
                if (matrix.isSet(centralValue, y)) {
                    return true;  
                }
            }
        }
        return false;
    }
}
