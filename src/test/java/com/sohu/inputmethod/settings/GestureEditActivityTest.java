package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Spinner;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.gesture.Gesture;
import com.sohu.inputmethod.gesture.GestureLibraries;
import com.sohu.inputmethod.gesture.GestureOverlayView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A gesture drawn in the editor is saved with the picked action as its function code. */
@RunWith(RobolectricTestRunner.class)
public class GestureEditActivityTest {

    @After
    public void tearDown() throws Exception {
        GestureListActivityTest.forgetStore();
        // A saved gesture would put the gesture window over the keyboard of later tests.
        new File(Environment.appFilesDir, "gestures").delete();
    }

    @Test
    public void drawnGestureIsSavedUnderThePickedAction() throws Exception {
        GestureListActivityTest.forgetStore();
        Environment.initInstance(RuntimeEnvironment.getApplication());
        new File(Environment.appFilesDir).mkdirs();
        // The editor saves into the list's store, so it is opened from the list.
        Robolectric.buildActivity(GestureListActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureEditActivity.class);
        intent.putExtra("CATAGORY", 1);
        GestureEditActivity editor = Robolectric.buildActivity(GestureEditActivity.class, intent).setup().get();
        assertFalse(editor.findViewById(R.id.save).isEnabled());

        GestureOverlayView overlay = editor.findViewById(R.id.gestures_overlay);
        float[] xy = {100, 100, 100, 200, 100, 300, 200, 300, 300, 300};
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            overlay.onTouchEvent(MotionEvent.obtain(1000, 1000 + 10 * i, action, xy[i], xy[i + 1], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(editor.findViewById(R.id.save).isEnabled());
        ((Spinner) editor.findViewById(R.id.action)).setSelection(3);
        editor.findViewById(R.id.save).performClick();
        assertTrue(editor.isFinishing());

        Gesture saved = GestureLibraries.fromFile(new File(Environment.appFilesDir, "gestures"))
                .getGestures("gesture_voice").get(0);
        assertEquals(3, saved.getOrientation());
        assertEquals(3, saved.getSequence());
        assertEquals(1, saved.getStrokeCount());
    }
}
