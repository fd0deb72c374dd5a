/*
 * Holds a multi-stroke gesture as a list of GesturePath strokes with a running bounding box, a
 * timestamp, an orientation and a sequence number, and converts it to a Path, a fitted Bitmap, a
 * binary stream or a Parcel. Strokes enter through addStroke, which readFrom also uses, so the
 * bounds grow with every stroke. toBitmap takes the path from toPath, adds arrowheads at each
 * stroke's end, then scales and centres the result inside the bitmap. writeTo and readFrom share
 * one field order, and writeToParcel writes the timestamp followed by writeTo's bytes.
 */
package com.sohu.inputmethod.gesture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.sohu.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.GestureCreator;
import unnamed.TimedPoint;
import unnamed.GesturePath;

public class Gesture implements Parcelable {
    /**
     * Captured once at class load and shared by every gesture as the base of its default
     * timestamp.
     */
    private static final long baseTime = System.currentTimeMillis();

    private static final AtomicInteger idCounter = new AtomicInteger(0);

    /**
     * Overwrites the timestamp and returns the same value, so a caller can assign it and use it in
     * one expression.
     */
    public static long setTimestamp(final Gesture gesture, final long timestamp) {
        gesture.timestamp = timestamp;
        return timestamp;
    }

    private final RectF bounds = new RectF();

    private final ArrayList<GesturePath> strokes = new ArrayList<GesturePath>();

    private long timestamp;

    private int orientation;
    private int sequence;

    public static final Parcelable.Creator CREATOR = new GestureCreator();

    public Gesture() {
        // The counter starts at 1, so the first gesture gets baseTime+1 and the second baseTime+2.
        // Gestures created in the same millisecond therefore still get distinct, increasing
        // timestamps unless readFrom or setTimestamp replaces them.
        timestamp = baseTime + idCounter.incrementAndGet();
    }

    /**
     * Returns all the strokes that composed this gesture.
     */
    public final ArrayList<GesturePath> getStrokes() {
        // Returns the live list. Strokes added through it bypass addStroke and do not widen
        // bounds.
        return strokes;
    }

    /**
     * Returns the number of strokes in this gesture.
     */
    public final int getStrokeCount() {
        return strokes.size();
    }

    /**
     * Adds a stroke to the gesture. 
     */
    public final void addStroke(final GesturePath stroke) {
        strokes.add(stroke);
        // bounds starts as an empty RectF, so the first union takes that stroke's box and later
        // ones only widen it.
        bounds.union(stroke.bounds);
    }

    /**
     * Returns the bounding box of the gesture.
     */
    public final RectF getBounds() {
        return bounds;
    }

    /**
     * Converts the gesture into a renderable path.
     */
    public final Path toPath() {
        final Path path = new Path();
        
        final ArrayList<GesturePath> strokes = this.strokes;
        final int count = strokes.size();

        for (int i = 0; i < count; i++) {
            final GesturePath stroke = strokes.get(i);
            // Only strokes whose path is still null are asked to build one before their segments
            // are appended.
            if (stroke.path == null) stroke.buildPath();
            path.addPath(stroke.path);
        }

        return path;
    }

    /**
     * Draws two barbs at the last point of each stroke, each one the vector from that point to a
     * reference point rotated by +30° and −30°. Each barb is therefore as long as that distance.
     * points is a flat x,y array, so pointCount counts floats, not points.
     */
    private void addArrowHeads(final Path path) {
    	final ArrayList<GesturePath> strokes = this.strokes;
    	final int count = strokes.size();
        for(int index = 0; index<count; index++){
        	final GesturePath gesturePath = strokes.get(index); 
        	final float[] strPoints = gesturePath.points;
        	final int pointCount = strPoints.length;
        	// Fewer than 6 floats means fewer than three points, so the stroke gets no arrowhead.
        	if(pointCount < 6)
        		continue;
        	//当前点坐标
        	final float fX1 = strPoints[pointCount - 2];
        	final float fY1 = strPoints[pointCount - 1];
        	//前一个点坐标
        	float fX2 = strPoints[pointCount - 6];
        	float fY2 = strPoints[pointCount - 5];
        	final double fDist = Math.sqrt(Math.pow(fX1 - fX2, 2) + Math.pow(fY1 - fY2, 2));
        	if(fDist > 40){
        		fX2 = strPoints[pointCount - 4];
        		fY2 = strPoints[pointCount - 3];
        	} else if(fDist < 20 && pointCount >= 8){
        		fX2 = strPoints[pointCount - 8];
        		fY2 = strPoints[pointCount - 7];
        	}

        	// Example: last point (100,100) and reference (100,130) at distance 30. Rotating
        	// (0,30) by 30° gives (−15,25.98), so the barb ends at (85,125.98).
        	float fX3 = (float)(fX1 + (fX2 - fX1) * Math.cos(Math.PI / 6) - (fY2 - fY1) * Math.sin(Math.PI / 6));
        	float fY3 = (float) (fY1 + (fX2 - fX1) * Math.sin(Math.PI / 6) + (fY2 - fY1) * Math.cos(Math.PI / 6));

            path.moveTo(fX1, fY1);
        	// A control point equal to the end point makes this quadratic a straight segment.
        	path.quadTo(fX3, fY3, fX3, fY3);
        	
        	// With −30° the same example gives (15,25.98), so the second barb ends at
        	// (115,125.98).
        	fX3 = (float)(fX1 + (fX2 - fX1) * Math.cos(-1 * Math.PI / 6) - (fY2 - fY1) * Math.sin(-1 * Math.PI / 6));
        	fY3 = (float) (fY1 + (fX2 - fX1) * Math.sin(-1 * Math.PI / 6) + (fY2 - fY1) * Math.cos(-1 * Math.PI / 6));

        	path.moveTo(fX1, fY1);
        	path.quadTo(fX3, fY3, fX3, fY3);
        }
    }
    
    public final long getTimestamp() {
        return timestamp;
    }

    public final void setOrientation(final int orientation) {
        this.orientation = orientation;
    }

    public final int getOrientation() {
        return orientation;
    }

    public final void setSequence(final int sequence) {
        this.sequence = sequence;
    }

    public final int getSequence() {
        return sequence;
    }

    /**
     * Returns a bitmap representation of this gesture.
     *
     * @param width The width of the bitmap in pixels
     * @param height The height of the bitmap in pixels
     * @param edge The optional edge of the bitmap in pixels
     * @param color The color of the gesture on the bitmap
     * @return A new bitmap.
     */
    public final Bitmap toBitmap(final int width,
                                     final int height,
                                     final int edge,
                                     final int color){
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2.0f);

        final Path path = toPath();
        addArrowHeads(path);
        final RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        
        // Taking the smaller of the two ratios fits the whole path inside the area left after edge
        // on each side. Example: a 100×100 bitmap with edge 10 and path bounds 40×20 gives sx=2
        // and sy=4, so scale is 2. A zero-height path makes sy Infinity, so sx is chosen.
        final float sy = (height - 2 * edge) / rectF.height();
        final float sx = (width - 2 * edge) / rectF.width();
        final float scale = sx > sy ? sy : sx;
        // Divided by scale so the line still comes out 2 px wide after the canvas scaling.
        paint.setStrokeWidth(2.0f / scale);

        // Moves the path's top-left corner to the origin, then adds half the unused space in path
        // units. In the example, dx adds (80−80)/4=0 and dy adds (80−40)/4=10, which centres the
        // path vertically.
        float dx = -rectF.left + ((width - 2 * edge - scale * rectF.width()) / (2.0f * scale));
        float dy = -rectF.top + ((height - 2 * edge - scale * rectF.height()) / (2.0f * scale));
        path.offset(dx, dy);
        
        // Translating before scaling keeps edge in bitmap pixels rather than scaled path units.
        canvas.translate(edge, edge);
        canvas.scale(scale, scale);

        canvas.drawPath(path, paint);
        return bitmap;
    }

    /**
     * Stream layout: timestamp, orientation, sequence, stroke count, then for each stroke its
     * point count followed by an x, y, time triple per point. readFrom reads fields in exactly
     * this order.
     */
    public final void writeTo(final DataOutputStream out) throws IOException {
        final ArrayList<GesturePath> strokes = this.strokes;
        final int count = strokes.size();
        
        out.writeLong(timestamp);
        out.writeInt(orientation);
        out.writeInt(sequence);
        out.writeInt(count);

        for (int i = 0; i < count; i++) {
            final GesturePath stroke = strokes.get(i); 
            final float[] points = stroke.points;
            final long[] times = stroke.times;
            final int numPoints = stroke.points.length;
            // points holds x,y pairs, so the point count is half its length, and times has one
            // entry per pair at index j/2.
            out.writeInt(numPoints / 2);
            for (int j = 0; j < numPoints; j += 2) {
                out.writeFloat(points[j]);
                out.writeFloat(points[j + 1]);
                out.writeLong(times[j / 2]);
            }
        }
    }

    public static Gesture readFrom(final DataInputStream in) throws IOException {
        // The constructor uses up one counter value, but the timestamp read next replaces it.
        final Gesture gesture = new Gesture();
        gesture.timestamp = in.readLong();
        
        gesture.orientation = in.readInt();
        gesture.sequence = in.readInt();
        
        final int count = in.readInt();
        for (int i = 0; i < count; i++) {
            final int numPoints = in.readInt();
            final ArrayList<TimedPoint> timedPoints = new ArrayList<TimedPoint>(numPoints);
            for (int j = 0; j < numPoints; j++) {
            	final float x = in.readFloat();
                final float y = in.readFloat();
                final long timestamp = in.readLong();
                timedPoints.add(new TimedPoint(x, y, timestamp));
            }
            // Goes through addStroke so the gesture's bounds include every stroke that is read.
            gesture.addStroke(new GesturePath(timedPoints));
        }

        return gesture;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // The timestamp precedes the byte array here and is also repeated inside it by writeTo.
        out.writeLong(timestamp);

        boolean result = false;
        
        // Starts with a 32768-byte buffer, which grows if the gesture needs more.
        final ByteArrayOutputStream byteStream = new ByteArrayOutputStream(32768);
        final DataOutputStream outStream = new DataOutputStream(byteStream);
        try {
            writeTo(outStream);
            result = true;
        } catch (IOException e) {
            Log.e("Gestures", "Error writing Gesture to parcel:", e);
        } finally {
        	StreamUtil.closeStream(outStream);
        	// Closing a ByteArrayOutputStream keeps its contents, so toByteArray below still
        	// returns the written bytes.
        	StreamUtil.closeStream(byteStream);
        }
        // When writeTo throws, only the timestamp is written to the parcel and the byte array is
        // left out.
        if (result) {
            out.writeByteArray(byteStream.toByteArray());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
