package unnamed;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * One stroke of a gesture. points holds flattened x,y pairs and times one timestamp per pair;
 * bounds encloses all points. path is built on demand by buildPath.
 */
public final class GesturePath {
    public final RectF bounds;
    public final float[] points;
    public final long[] times;
    public Path path;

    public GesturePath(ArrayList<TimedPoint> timedPoints) {
        final int count = timedPoints.size();
        points = new float[count * 2];
        times = new long[count];
        RectF rect = null;
        for (int i = 0; i < count; i++) {
            final TimedPoint p = timedPoints.get(i);
            points[i * 2] = p.x;
            points[i * 2 + 1] = p.y;
            times[i] = p.timestamp;
            if (rect == null) {
                rect = new RectF(p.x, p.y, p.x, p.y);
            } else {
                rect.union(p.x, p.y);
            }
        }
        bounds = rect == null ? new RectF() : rect;
    }

    /**
     * Joins the points with quadratic segments through the midpoints, as the overlay draws them.
     */
    public final void buildPath() {
        final Path p = new Path();
        final float[] pts = points;
        final int count = pts.length;
        if (count >= 2) {
            float lastX = pts[0];
            float lastY = pts[1];
            p.moveTo(lastX, lastY);
            for (int i = 2; i < count; i += 2) {
                final float x = pts[i];
                final float y = pts[i + 1];
                p.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
            }
            p.lineTo(lastX, lastY);
        }
        path = p;
    }
}
