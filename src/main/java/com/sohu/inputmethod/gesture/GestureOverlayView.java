package com.sohu.inputmethod.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;

import unnamed.GesturePath;
import unnamed.TimedPoint;

/**
 * Transparent panel that records strokes drawn on it into a Gesture and draws them.
 * <p>
 * While pass-through listeners are attached, a touch that starts a new gesture is first handed to
 * them (onGestureThrough, for every event) so the views below can take it as a tap. When the
 * finger has moved farther than the stroke threshold the touch becomes a stroke: the pass-through
 * listeners get onGestureThroughEnd with that move event and the points so far start the stroke.
 * A touch that is lifted before that ends with onGestureThrough and onGestureThroughEnd for the
 * ACTION_UP event. Later touches of an unfinished gesture are strokes at once.
 * <p>
 * A gesture is finished when no new stroke starts within the fade offset after the last one. Once
 * activated, the finished gesture goes to the performed listeners and the panel is cleared;
 * otherwise it stays drawn until the next touch starts a new gesture.
 */
public class GestureOverlayView extends FrameLayout {

    /**
     * Gesture-drawing callbacks: a stroke starts, the finger moves, the stroke ends, the stroke is
     * cancelled.
     */
    public interface OnGestureListener {
        void onGestureStarted();

        void onGesture();

        void onGestureEnded(GestureOverlayView overlay);

        void onGestureCancelled();
    }

    /**
     * Receives a finished gesture.
     */
    public interface OnGesturePerformedListener {
        void onGesturePerformed(Gesture gesture);
    }

    /**
     * Receives the touch events of a touch that has not (yet) become a stroke, and its end.
     */
    public interface OnGestureThroughListener {
        void onGestureThrough(GestureOverlayView overlay, MotionEvent event);

        void onGestureThroughEnd(GestureOverlayView overlay, MotionEvent event);
    }

    /** Path length in dp after which a passed-through touch becomes a stroke. */
    private static final float STROKE_LENGTH_THRESHOLD_DP = 20f;

    private final ArrayList<OnGestureListener> gestureListeners = new ArrayList<OnGestureListener>();
    private final ArrayList<OnGesturePerformedListener> performedListeners = new ArrayList<OnGesturePerformedListener>();
    private final ArrayList<OnGestureThroughListener> throughListeners = new ArrayList<OnGestureThroughListener>();

    private final Paint gesturePaint = new Paint();
    private final Paint dashPaint = new Paint();
    private final Path inkPath = new Path();
    private Path dashRectPath;

    private Gesture gesture = new Gesture();
    private final ArrayList<TimedPoint> strokeBuffer = new ArrayList<TimedPoint>();

    private long fadeOffset = 420;
    private boolean active;
    /** The current gesture is finished: the next touch starts a new one. */
    private boolean finished;
    private boolean passingThrough;
    private boolean stroking;
    private float strokeLength;
    private float lastX;
    private float lastY;
    private final float strokeThreshold;

    /** Times the fade offset; a view's own post queue waits until it is attached to a window. */
    private final Handler handler = new Handler();

    private final Runnable finishGesture = new Runnable() {
        @Override
        public void run() {
            finishGesture();
        }
    };

    public GestureOverlayView(Context context) {
        this(context, null);
    }

    public GestureOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        strokeThreshold = STROKE_LENGTH_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;
        gesturePaint.setAntiAlias(true);
        gesturePaint.setDither(true);
        gesturePaint.setColor(0xFF000000);
        gesturePaint.setStyle(Paint.Style.STROKE);
        gesturePaint.setStrokeJoin(Paint.Join.ROUND);
        gesturePaint.setStrokeCap(Paint.Cap.ROUND);
        gesturePaint.setStrokeWidth(5);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(0xFF808080);
        dashPaint.setPathEffect(new DashPathEffect(new float[] {6, 4}, 0));
    }

    /**
     * Finished gestures are from now on handed to the performed listeners, after which the panel
     * clears itself.
     */
    public void activate() {
        active = true;
    }

    public void addListener(OnGesturePerformedListener listener) {
        performedListeners.add(listener);
    }

    public void addListener(OnGestureThroughListener listener) {
        throughListeners.add(listener);
    }

    public void addOnGestureListener(OnGestureListener listener) {
        gestureListeners.add(listener);
    }

    public void setGestureColor(int color) {
        gesturePaint.setColor(color);
        invalidate();
    }

    public void setGestureStrokeWidth(float width) {
        gesturePaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Milliseconds without a new stroke after which the gesture is finished.
     */
    public void setFadeOffset(long offset) {
        fadeOffset = offset;
    }

    /**
     * A path drawn dashed under the strokes (the writing area); null draws none.
     */
    public void setDashRectPath(Path path) {
        dashRectPath = path;
        invalidate();
    }

    public Gesture getGesture() {
        return gesture;
    }

    /**
     * Shows the given gesture as a finished one.
     */
    public void setGesture(Gesture newGesture) {
        handler.removeCallbacks(finishGesture);
        gesture = newGesture == null ? new Gesture() : newGesture;
        strokeBuffer.clear();
        passingThrough = false;
        stroking = false;
        finished = true;
        inkPath.rewind();
        inkPath.addPath(gesture.toPath());
        invalidate();
    }

    /**
     * Drops the current gesture and any stroke in progress.
     */
    public void clear() {
        handler.removeCallbacks(finishGesture);
        gesture = new Gesture();
        strokeBuffer.clear();
        passingThrough = false;
        stroking = false;
        finished = false;
        inkPath.rewind();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dashRectPath != null) {
            canvas.drawPath(dashRectPath, dashPaint);
        }
        canvas.drawPath(inkPath, gesturePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                touchMove(event);
                return true;
            case MotionEvent.ACTION_UP:
                touchUp(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchCancel(event);
                return true;
            default:
                return true;
        }
    }

    private void touchDown(MotionEvent event) {
        handler.removeCallbacks(finishGesture);
        if (finished) {
            clear();
        }
        strokeBuffer.clear();
        strokeLength = 0;
        lastX = event.getX();
        lastY = event.getY();
        strokeBuffer.add(new TimedPoint(lastX, lastY, event.getEventTime()));
        if (!throughListeners.isEmpty() && gesture.getStrokeCount() == 0) {
            passingThrough = true;
            stroking = false;
            for (int i = 0; i < throughListeners.size(); i++) {
                throughListeners.get(i).onGestureThrough(this, event);
            }
        } else {
            startStroke();
        }
    }

    private void startStroke() {
        passingThrough = false;
        stroking = true;
        final int count = strokeBuffer.size();
        for (int i = 0; i < count; i++) {
            final TimedPoint p = strokeBuffer.get(i);
            if (i == 0) {
                inkPath.moveTo(p.x, p.y);
            } else {
                inkPath.lineTo(p.x, p.y);
            }
        }
        for (int i = 0; i < gestureListeners.size(); i++) {
            gestureListeners.get(i).onGestureStarted();
        }
        invalidate();
    }

    private void touchMove(MotionEvent event) {
        if (!passingThrough && !stroking) {
            return;
        }
        final int history = event.getHistorySize();
        for (int h = 0; h <= history; h++) {
            final float x = h < history ? event.getHistoricalX(h) : event.getX();
            final float y = h < history ? event.getHistoricalY(h) : event.getY();
            final long time = h < history ? event.getHistoricalEventTime(h) : event.getEventTime();
            strokeLength += (float) Math.hypot(x - lastX, y - lastY);
            strokeBuffer.add(new TimedPoint(x, y, time));
            if (stroking) {
                inkPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            }
            lastX = x;
            lastY = y;
        }
        if (passingThrough) {
            if (strokeLength > strokeThreshold) {
                for (int i = 0; i < throughListeners.size(); i++) {
                    throughListeners.get(i).onGestureThroughEnd(this, event);
                }
                startStroke();
            } else {
                for (int i = 0; i < throughListeners.size(); i++) {
                    throughListeners.get(i).onGestureThrough(this, event);
                }
                return;
            }
        }
        for (int i = 0; i < gestureListeners.size(); i++) {
            gestureListeners.get(i).onGesture();
        }
        invalidate();
    }

    private void touchUp(MotionEvent event) {
        if (passingThrough) {
            passingThrough = false;
            strokeBuffer.clear();
            for (int i = 0; i < throughListeners.size(); i++) {
                throughListeners.get(i).onGestureThrough(this, event);
            }
            for (int i = 0; i < throughListeners.size(); i++) {
                throughListeners.get(i).onGestureThroughEnd(this, event);
            }
            return;
        }
        if (!stroking) {
            return;
        }
        stroking = false;
        final float x = event.getX();
        final float y = event.getY();
        if (x != lastX || y != lastY) {
            strokeBuffer.add(new TimedPoint(x, y, event.getEventTime()));
        }
        inkPath.lineTo(x, y);
        gesture.addStroke(new GesturePath(new ArrayList<TimedPoint>(strokeBuffer)));
        strokeBuffer.clear();
        for (int i = 0; i < gestureListeners.size(); i++) {
            gestureListeners.get(i).onGestureEnded(this);
        }
        handler.postDelayed(finishGesture, fadeOffset);
        invalidate();
    }

    private void touchCancel(MotionEvent event) {
        if (passingThrough) {
            passingThrough = false;
            strokeBuffer.clear();
            for (int i = 0; i < throughListeners.size(); i++) {
                throughListeners.get(i).onGestureThroughEnd(this, event);
            }
            return;
        }
        if (!stroking) {
            return;
        }
        stroking = false;
        strokeBuffer.clear();
        inkPath.rewind();
        inkPath.addPath(gesture.toPath());
        for (int i = 0; i < gestureListeners.size(); i++) {
            gestureListeners.get(i).onGestureCancelled();
        }
        if (gesture.getStrokeCount() > 0) {
            handler.postDelayed(finishGesture, fadeOffset);
        }
        invalidate();
    }

    private void finishGesture() {
        if (gesture.getStrokeCount() == 0) {
            return;
        }
        finished = true;
        if (!active) {
            return;
        }
        final Gesture performed = gesture;
        for (int i = 0; i < performedListeners.size(); i++) {
            performedListeners.get(i).onGesturePerformed(performed);
        }
        if (gesture == performed) {
            clear();
        }
    }
}
