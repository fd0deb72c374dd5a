package com.sohu.inputmethod.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FileGestureLibrary;
import unnamed.GesturePrediction;

@RunWith(RobolectricTestRunner.class)
public class GestureOverlayViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ArrayList<Gesture> performed = new ArrayList<Gesture>();
    private final ArrayList<Integer> passedThrough = new ArrayList<Integer>();
    private long time = 1000;

    private GestureOverlayView overlay() {
        GestureOverlayView overlay = new GestureOverlayView(RuntimeEnvironment.getApplication());
        overlay.setFadeOffset(300);
        overlay.addListener(new GestureOverlayView.OnGesturePerformedListener() {
            @Override
            public void onGesturePerformed(Gesture gesture) {
                performed.add(gesture);
            }
        });
        overlay.activate();
        overlay.addListener(new GestureOverlayView.OnGestureThroughListener() {
            @Override
            public void onGestureThrough(GestureOverlayView view, MotionEvent event) {
                passedThrough.add(event.getAction());
            }

            @Override
            public void onGestureThroughEnd(GestureOverlayView view, MotionEvent event) {
                passedThrough.add(100 + event.getAction());
            }
        });
        return overlay;
    }

    /** One stroke through the given x,y pairs, then the fade offset elapses. */
    private Gesture draw(GestureOverlayView overlay, float... xy) {
        performed.clear();
        long down = time;
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            overlay.onTouchEvent(MotionEvent.obtain(down, time += 10, action, xy[i], xy[i + 1], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return performed.isEmpty() ? null : performed.get(0);
    }

    private static float[] shapeL(float x, float y, float size) {
        return new float[] {x, y, x, y + size / 2, x, y + size, x + size / 2, y + size, x + size, y + size};
    }

    @Test
    public void savedGestureIsRecognisedAboveThresholdAndOthersAreNot() {
        GestureOverlayView overlay = overlay();
        Gesture drawn = draw(overlay, shapeL(100, 100, 200));
        assertNotNull(drawn);
        assertEquals(1, drawn.getStrokeCount());

        File file = new File(folder.getRoot(), "gestures");
        FileGestureLibrary library = new FileGestureLibrary(file);
        drawn.setOrientation(9);
        library.addGesture("settings", drawn);
        assertTrue(library.save());

        FileGestureLibrary reloaded = new FileGestureLibrary(file);
        assertTrue(reloaded.isLoaded());
        assertEquals(9, reloaded.getGestures("settings").get(0).getOrientation());

        // The same shape, smaller and elsewhere, matches with a score above 1.
        ArrayList<GesturePrediction> same = reloaded.recognize(draw(overlay, shapeL(30, 40, 120)));
        assertEquals("settings", same.get(0).name);
        assertTrue(same.get(0).score > 1.0);

        // A stroke drawn back up to the right is another shape: no score above 1.
        ArrayList<GesturePrediction> other = reloaded.recognize(
                draw(overlay, 100, 300, 150, 200, 200, 100, 250, 200, 300, 300));
        assertTrue(other.isEmpty() || other.get(0).score <= 1.0);
    }

    @Test
    public void tapPassesThroughAndMakesNoGesture() {
        GestureOverlayView overlay = overlay();
        passedThrough.clear();
        assertNull(draw(overlay, 50, 50, 52, 51));
        assertEquals(MotionEvent.ACTION_DOWN, (int) passedThrough.get(0));
        assertEquals(100 + MotionEvent.ACTION_UP, (int) passedThrough.get(passedThrough.size() - 1));
        assertEquals(0, overlay.getGesture().getStrokeCount());

        // A long move ends the pass-through with a move event and becomes a stroke.
        passedThrough.clear();
        assertNotNull(draw(overlay, shapeL(10, 10, 100)));
        assertTrue(passedThrough.contains(100 + MotionEvent.ACTION_MOVE));
    }
}
