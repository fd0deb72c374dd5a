package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.gesture.Gesture;
import com.sohu.inputmethod.gesture.GestureLibraries;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import unnamed.GestureLibrary;
import unnamed.GesturePath;
import unnamed.TimedPoint;

/** The gesture list shows the saved gestures, adds through the editor and deletes. */
@RunWith(RobolectricTestRunner.class)
public class GestureListActivityTest {

    /** The list keeps its store for the process; each test starts from its own files. */
    static void forgetStore() throws Exception {
        Field store = GestureListActivity.class.getDeclaredField("gestureStore");
        store.setAccessible(true);
        store.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        forgetStore();
    }

    @Test
    public void savedGestureIsListedAndDeletedAndAddOpensTheEditor() throws Exception {
        forgetStore();
        Environment.initInstance(RuntimeEnvironment.getApplication());
        File file = new File(Environment.appFilesDir, "gestures");
        file.getParentFile().mkdirs();
        ArrayList<TimedPoint> points = new ArrayList<TimedPoint>();
        for (int i = 0; i < 5; i++) {
            points.add(new TimedPoint(10 + 20 * i, 10 + 5 * i * i, 1000 + 10 * i));
        }
        Gesture gesture = new Gesture();
        gesture.addStroke(new GesturePath(points));
        gesture.setSequence(9);
        gesture.setOrientation(9);
        GestureLibrary library = GestureLibraries.fromFile(file);
        library.addGesture("gesture_settings", gesture);
        library.save();

        GestureListActivity activity = Robolectric.buildActivity(GestureListActivity.class).setup().get();
        ListView list = activity.getListView();
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, list.getAdapter().getCount());
        final View row = list.getAdapter().getView(0, null, list);
        assertEquals("打开设置", ((TextView) row).getText().toString());

        // Menu "add": the editor opens to create a gesture.
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(GestureEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("CATAGORY", 0));

        // Context menu "delete" on the row: gone from the list and from files/gestures.
        activity.onContextItemSelected(new RoboMenuItem(2) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
            }
        });
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(GestureLibraries.fromFile(file).getNames().isEmpty());
    }
}
