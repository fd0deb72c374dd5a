package com.evrovan.inputmethod.luo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.gesture.Gesture;
import com.sohu.inputmethod.gesture.GestureLibraries;
import com.sohu.inputmethod.gesture.GestureOverlayView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GestureLibrary;

/** Strokes drawn over the keyboard, as handwriting and as gesture commands. */
@RunWith(RobolectricTestRunner.class)
public class SogouIMEGestureTest {

    private long time = 1000;

    @After
    public void tearDown() {
        new File(Environment.appFilesDir, "gestures").delete();
    }

    /** One stroke through the given x,y pairs. */
    private void stroke(GestureOverlayView overlay, float... xy) {
        long down = time;
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            overlay.onTouchEvent(MotionEvent.obtain(down, time += 10, action, xy[i], xy[i + 1], 0));
        }
    }

    /** Lets the fade offset (the release time, 500 ms by default) pass: the gesture is finished. */
    private static void release() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static float[] shapeL(float x, float y, float size) {
        return new float[] {x, y, x, y + size / 2, x, y + size, x + size / 2, y + size, x + size, y + size};
    }

    // A gesture saved for function 1 (switch the input type), drawn over the keyboard.
    @Test
    public void savedGestureDrawnOverTheKeyboardRunsItsFunction() {
        Environment.releaseInstance(); // an earlier test's harness left its files dir
        Environment.initInstance(RuntimeEnvironment.getApplication());
        GestureOverlayView pad = new GestureOverlayView(RuntimeEnvironment.getApplication());
        final ArrayList<Gesture> drawn = new ArrayList<Gesture>();
        pad.addListener(new GestureOverlayView.OnGesturePerformedListener() {
            @Override
            public void onGesturePerformed(Gesture gesture) {
                drawn.add(gesture);
            }
        });
        pad.activate();
        stroke(pad, shapeL(100, 100, 200));
        release();
        Gesture gesture = drawn.get(0);
        gesture.setOrientation(1);
        File file = new File(Environment.appFilesDir, "gestures");
        file.getParentFile().mkdirs();
        file.delete();
        GestureLibrary library = GestureLibraries.fromFile(file);
        library.addGesture("gesture_switch_input_type", gesture);
        library.save();

        ImeHarness h = new ImeHarness();
        int before = h.ime.getInputType();
        GestureWindow window = SogouIME.getGestureWindow(h.ime);
        assertNotNull(window);
        stroke((GestureOverlayView) window.getContentView().findViewById(R.id.gestures_overlay), shapeL(40, 30, 120));
        release();
        assertEquals(IMEInterface.getNextIMEType(before), h.ime.getInputType());
    }

    // 十 written on the keyboard (across, then down) is offered first and committed when picked.
    @Test
    public void strokesWrittenOnTheKeyboardAreRecognisedAndThePickCommitted() {
        ImeHarness h = new ImeHarness();
        h.ime.onStartHandwriting();
        h.layout(480);
        GestureOverlayView overlay = h.inputView.findViewById(R.id.handwriting_view);
        stroke(overlay, 50, 150, 150, 150, 250, 150);
        stroke(overlay, 150, 50, 150, 150, 150, 250);
        release();
        assertEquals("十", String.valueOf(h.candidates().get(0)));
        h.press("pick1");
        assertEquals("十", h.text());
        // 二 committed, then 一 written and taken back: a backspace drops the pending character
        stroke(overlay, 80, 100, 150, 100, 220, 100);
        stroke(overlay, 50, 200, 150, 200, 250, 200);
        release();
        assertEquals("二", String.valueOf(h.candidates().get(0)));
        h.press("pick1");
        stroke(overlay, 50, 150, 150, 150, 250, 150);
        release();
        assertEquals("十二一", h.text());
        h.press("backspace");
        assertEquals("十二", h.text());
        assertEquals("", h.composing());
        h.press("backspace");
        assertEquals("十", h.text());
    }

    // Handwriting again after a keyboard with saved gestures: 十 is written once, not forwarded twice
    // (a second forwarding commits the pending 十 unpicked and writes it again).
    @Test
    public void handwritingAgainAfterTheGestureKeyboardRecognisesTheStrokesOnce() {
        ImeHarness h = new ImeHarness();
        SogouIME.getSymbolPanelState(h.ime).addGesture("gesture_switch_input_type", new Gesture());
        h.ime.onStartHandwriting();
        h.ime.setImeType(IMEInterface.IME_TYPE_PINYIN, IMEInterface.IME_KEYBOARD_QWERTY);
        h.ime.onStartHandwriting();
        h.layout(480);
        GestureOverlayView overlay = h.inputView.findViewById(R.id.handwriting_view);
        stroke(overlay, 50, 150, 150, 150, 250, 150);
        stroke(overlay, 150, 50, 150, 150, 150, 250);
        release();
        assertEquals("十", String.valueOf(h.candidates().get(0)));
        assertEquals("十", h.text());
    }
}
