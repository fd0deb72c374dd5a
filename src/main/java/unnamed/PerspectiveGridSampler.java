/*
 * Samples i rows of i points from a source z under a perspective transform, using ZXing's
 * GridSampler contract. Each row of module centres (x + 0.5, y + 0.5) is mapped through the
 * transform into source coordinates, and points lying up to one pixel outside the source are
 * pulled onto its edge. Wherever the source's a(x, y) is true, a_2 is called on a new z built from
 * i at that column and row. The first overload only builds the transform from two sets of four
 * corners and defers to the second.
 */
package unnamed;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.PerspectiveTransform;

public final class PerspectiveGridSampler extends GridSampler {
    @Override // com.google.zxing.common.GridSampler
    public final z a(z bitMatrix, int i, float f, float f2, float f3, float f4, float f5, float f6, float f7, float f8, float f9, float f10, float f11, float f12, float f13, float f14, float f15, float f16) throws NotFoundException {
        // quadrilateralToQuadrilateral maps the first four corner points onto the second four,
        // giving a transform from grid coordinates to source coordinates.
        return a(bitMatrix, i, PerspectiveTransform.quadrilateralToQuadrilateral(f, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, f15, f16));
    }

    @Override // com.google.zxing.common.GridSampler
    public final z a(z bitMatrix, int i, PerspectiveTransform perspectiveTransform) throws NotFoundException {
        z bitMatrix2 = new z(i);
        // Holds one row as x,y pairs, so its length is twice the dimension: i = 21 gives 42
        // floats.
        float[] fArr = new float[i << 1];
        for (int i2 = 0; i2 < i; i2++) {
            int length = fArr.length;
            float f = i2 + 0.5f;
            // Samples module centres: row 3 uses y = 3.5, and the pair at index 4 is column 2 with
            // x = 2.5.
            for (int i3 = 0; i3 < length; i3 += 2) {
                fArr[i3] = (i3 >> 1) + 0.5f;
                fArr[i3 + 1] = f;
            }
            // The row is refilled before each transform because transformPoints overwrites the
            // array in place with source coordinates.
            perspectiveTransform.transformPoints(fArr);
            int width = bitMatrix.a;
            int height = bitMatrix.b;
            // Points just outside the image are pulled onto its edge; points further out fail.
            // Checked from the start, then from the end, until a point needs no nudging.
            boolean nudged = true;
            for (int offset = 0; offset < fArr.length && nudged; offset += 2) {
                int x = (int) fArr[offset];
                int y = (int) fArr[offset + 1];
                // Casting truncates toward zero. x = -0.7 becomes 0 and passes unchanged, x = -1.2
                // becomes -1 and is pulled to 0, and x = -2.1 becomes -2 and throws. Likewise x =
                // width + 0.5 becomes width and is pulled to width - 1.
                if (x < -1 || x > width || y < -1 || y > height) {
                    throw NotFoundException.getNotFoundInstance();
                }
                // A point in range on both axes ends the scan, so points past the first in-range
                // one are not checked here.
                nudged = false;
                if (x == -1) {
                    fArr[offset] = 0.0f;
                    nudged = true;
                } else if (x == width) {
                    fArr[offset] = width - 1;
                    nudged = true;
                }
                if (y == -1) {
                    fArr[offset + 1] = 0.0f;
                    nudged = true;
                } else if (y == height) {
                    fArr[offset + 1] = height - 1;
                    nudged = true;
                }
            }
            nudged = true;
            // The same check runs from the row's far end, since the last points can fall off the
            // image while the first lie inside.
            for (int offset = fArr.length - 2; offset >= 0 && nudged; offset -= 2) {
                int x = (int) fArr[offset];
                int y = (int) fArr[offset + 1];
                if (x < -1 || x > width || y < -1 || y > height) {
                    throw NotFoundException.getNotFoundInstance();
                }
                nudged = false;
                if (x == -1) {
                    fArr[offset] = 0.0f;
                    nudged = true;
                } else if (x == width) {
                    fArr[offset] = width - 1;
                    nudged = true;
                }
                if (y == -1) {
                    fArr[offset + 1] = 0.0f;
                    nudged = true;
                } else if (y == height) {
                    fArr[offset + 1] = height - 1;
                    nudged = true;
                }
            }
            // Values are truncated again, so a nudged 0.0f or width - 1 reads the edge pixel; the
            // column is i3 >> 1 and the row is i2.
            for (int i3 = 0; i3 < length; i3 += 2) {
                try {
                    if (bitMatrix.a((int) fArr[i3], (int) fArr[i3 + 1])) {
                        bitMatrix2.a_2(i3 >> 1, i2);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    // An out-of-range read while sampling is reported as NotFoundException, the
                    // same failure as a point beyond the edge tolerance.
                    throw NotFoundException.getNotFoundInstance();
                }
            }
        }
        return bitMatrix2;
    }
}
