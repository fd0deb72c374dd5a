package unnamed;

import com.sohu.inputmethod.gesture.Gesture;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named gestures kept in memory. Several gestures may share one name. recognize compares a drawn
 * gesture with every stored one; save and load write and read the whole store as one stream.
 */
public class GestureStore {
    /** Version written at the head of the stream. */
    private static final short FILE_FORMAT_VERSION = 1;

    private final LinkedHashMap<String, ArrayList<Gesture>> entries = new LinkedHashMap<String, ArrayList<Gesture>>();

    protected boolean loaded;

    public final boolean isLoaded() {
        return loaded;
    }

    public final Set<String> getNames() {
        return entries.keySet();
    }

    /**
     * Returns the gestures stored under name, or null when there are none.
     */
    public final ArrayList<Gesture> getGestures(String name) {
        final ArrayList<Gesture> gestures = entries.get(name);
        return gestures == null ? null : new ArrayList<Gesture>(gestures);
    }

    public final void addGesture(String name, Gesture gesture) {
        if (name == null || name.length() == 0) {
            return;
        }
        ArrayList<Gesture> gestures = entries.get(name);
        if (gestures == null) {
            gestures = new ArrayList<Gesture>();
            entries.put(name, gestures);
        }
        gestures.add(gesture);
    }

    /**
     * Removes the gesture from name; a name left without gestures is dropped.
     */
    public final void removeGesture(String name, Gesture gesture) {
        final ArrayList<Gesture> gestures = entries.get(name);
        if (gestures == null) {
            return;
        }
        gestures.remove(gesture);
        if (gestures.isEmpty()) {
            entries.remove(name);
        }
    }

    /**
     * Scores every stored gesture with as many strokes as the given one and returns one prediction
     * per name, best first. The score is the reciprocal of the angle between the two normalized
     * point vectors, so a score above 1 means the shapes are less than one radian apart.
     */
    public final ArrayList<GesturePrediction> recognize(Gesture gesture) {
        final ArrayList<GesturePrediction> predictions = new ArrayList<GesturePrediction>();
        final float[] vector = sample(gesture);
        if (vector == null) {
            return predictions;
        }
        for (Map.Entry<String, ArrayList<Gesture>> entry : entries.entrySet()) {
            double best = 0;
            for (Gesture stored : entry.getValue()) {
                if (stored.getStrokeCount() != gesture.getStrokeCount()) {
                    continue;
                }
                final float[] storedVector = sample(stored);
                if (storedVector == null) {
                    continue;
                }
                final double angle = angle(vector, storedVector);
                final double score = angle < 1e-6 ? 1e6 : 1 / angle;
                if (score > best) {
                    best = score;
                }
            }
            if (best > 0) {
                predictions.add(new GesturePrediction(entry.getKey(), best));
            }
        }
        Collections.sort(predictions, new Comparator<GesturePrediction>() {
            @Override
            public int compare(GesturePrediction a, GesturePrediction b) {
                return Double.compare(b.score, a.score);
            }
        });
        return predictions;
    }

    /**
     * Layout: short version, int name count, then per name its UTF name, an int gesture count and
     * each gesture as Gesture.writeTo writes it.
     */
    public final void save(OutputStream stream) throws IOException {
        final DataOutputStream out = new DataOutputStream(stream);
        out.writeShort(FILE_FORMAT_VERSION);
        out.writeInt(entries.size());
        for (Map.Entry<String, ArrayList<Gesture>> entry : entries.entrySet()) {
            final ArrayList<Gesture> gestures = entry.getValue();
            out.writeUTF(entry.getKey());
            out.writeInt(gestures.size());
            for (Gesture gesture : gestures) {
                gesture.writeTo(out);
            }
        }
        out.flush();
    }

    public final void load(InputStream stream) throws IOException {
        final DataInputStream in = new DataInputStream(stream);
        final short version = in.readShort();
        if (version != FILE_FORMAT_VERSION) {
            throw new IOException("unknown gesture file version " + version);
        }
        entries.clear();
        final int count = in.readInt();
        for (int i = 0; i < count; i++) {
            final String name = in.readUTF();
            final int gestureCount = in.readInt();
            final ArrayList<Gesture> gestures = new ArrayList<Gesture>(gestureCount);
            for (int j = 0; j < gestureCount; j++) {
                gestures.add(Gesture.readFrom(in));
            }
            entries.put(name, gestures);
        }
    }

    /** Points each stroke is resampled to before two gestures are compared. */
    private static final int SAMPLES_PER_STROKE = 16;

    /**
     * Resamples every stroke to SAMPLES_PER_STROKE points evenly spaced along its length, moves
     * the centroid to the origin and scales the vector to unit length. Returns null for a gesture
     * without points or without extent.
     */
    static float[] sample(Gesture gesture) {
        final ArrayList<GesturePath> strokes = gesture.getStrokes();
        final int strokeCount = strokes.size();
        if (strokeCount == 0) {
            return null;
        }
        final float[] vector = new float[strokeCount * SAMPLES_PER_STROKE * 2];
        int index = 0;
        for (int s = 0; s < strokeCount; s++) {
            final float[] pts = strokes.get(s).points;
            final int n = pts.length / 2;
            if (n == 0) {
                return null;
            }
            float length = 0;
            for (int i = 1; i < n; i++) {
                length += (float) Math.hypot(pts[i * 2] - pts[i * 2 - 2], pts[i * 2 + 1] - pts[i * 2 - 1]);
            }
            final float step = length / (SAMPLES_PER_STROKE - 1);
            int segment = 1;
            float walked = 0;
            for (int k = 0; k < SAMPLES_PER_STROKE; k++) {
                final float target = step * k;
                while (segment < n - 1 && walked + (float) Math.hypot(pts[segment * 2] - pts[segment * 2 - 2], pts[segment * 2 + 1] - pts[segment * 2 - 1]) < target) {
                    walked += (float) Math.hypot(pts[segment * 2] - pts[segment * 2 - 2], pts[segment * 2 + 1] - pts[segment * 2 - 1]);
                    segment++;
                }
                float x;
                float y;
                if (n == 1) {
                    x = pts[0];
                    y = pts[1];
                } else {
                    final float x0 = pts[segment * 2 - 2];
                    final float y0 = pts[segment * 2 - 1];
                    final float x1 = pts[segment * 2];
                    final float y1 = pts[segment * 2 + 1];
                    final float segLength = (float) Math.hypot(x1 - x0, y1 - y0);
                    float t = segLength == 0 ? 0 : (target - walked) / segLength;
                    t = Math.max(0, Math.min(1, t));
                    x = x0 + (x1 - x0) * t;
                    y = y0 + (y1 - y0) * t;
                }
                vector[index++] = x;
                vector[index++] = y;
            }
        }
        float cx = 0;
        float cy = 0;
        final int points = vector.length / 2;
        for (int i = 0; i < vector.length; i += 2) {
            cx += vector[i];
            cy += vector[i + 1];
        }
        cx /= points;
        cy /= points;
        double norm = 0;
        for (int i = 0; i < vector.length; i += 2) {
            vector[i] -= cx;
            vector[i + 1] -= cy;
            norm += vector[i] * vector[i] + vector[i + 1] * vector[i + 1];
        }
        norm = Math.sqrt(norm);
        if (norm == 0) {
            return null;
        }
        for (int i = 0; i < vector.length; i++) {
            vector[i] /= norm;
        }
        return vector;
    }

    /**
     * Angle in radians between two unit vectors of the same length.
     */
    static double angle(float[] a, float[] b) {
        double dot = 0;
        for (int i = 0; i < a.length; i++) {
            dot += a[i] * b[i];
        }
        return Math.acos(Math.max(-1, Math.min(1, dot)));
    }
}
