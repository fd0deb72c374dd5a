/*
 * Shows the stored gestures in a list that a GestureThumbnailLoader task fills through
 * GestureListAdapter, and offers add, edit and delete from the options menu and edit and delete
 * from a long-press context menu. The gesture library is static: the first onCreate in the process
 * loads it from the gestures directory, and GestureEditActivity later reaches it through
 * getSynchronizedGestureStore. Editing passes the chosen gesture through the static lastGesture
 * and its name through the NAME extra; whenever the editor returns, onActivityResult starts a new
 * load. Deleting removes the entry from the library, saves it and updates the adapter at once.
 */
package com.sohu.inputmethod.settings;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.gesture.Gesture;
import com.sohu.inputmethod.gesture.GestureLibraries;

import java.io.File;
import java.util.Comparator;

import unnamed.GestureLibrary;
import unnamed.ItemNameComparator;
import unnamed.GestureListAdapter;
import unnamed.GestureThumbnailLoader;
import unnamed.GestureItem;

/**
 * 手勢管理器列表界面。
 */
public class GestureListActivity extends ListActivity {
    private TextView emptyView;

    // 確定手勢創建的文件夾
    private File gesturesDir = new File(Environment.appFilesDir, "gestures");

    private GestureListAdapter adapter;

    /**
     * Static so that GestureEditActivity can read it in its onCreate; it keeps the last gesture
     * chosen for editing until the next edit replaces it.
     */
    private static Gesture lastGesture;

    private GestureThumbnailLoader loadTask;

    private String[] gestureNames;

    /**
     * Used to sort the adapter again after a delete, and exposed to helper classes through
     * getComparator.
     */
    private final Comparator comparator = new ItemNameComparator();

    /**
     * Static, so it outlives each activity instance and is loaded from disk only once per process.
     */
    private static GestureLibrary gestureStore;

    public static Comparator getComparator(GestureListActivity activity) {
        return activity.comparator;
    }

    public static GestureListAdapter getAdapter(GestureListActivity activity) {
        return activity.adapter;
    }

    public static void doNothing() {
        return;
    }

    /**
     * Lets helper classes run the private showEmptyMessage.
     */
    public static void refreshEmptyView(GestureListActivity activity) {
        activity.showEmptyMessage();
    }

    public static String[] getGestureNames(GestureListActivity activity) {
        return activity.gestureNames;
    }

    public static GestureLibrary getGestureStore() {
        return gestureStore;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gestures_list);
        gestureNames = getResources().getStringArray(R.array.gesture_name);

        adapter = new GestureListAdapter(this, this);
        setListAdapter(adapter);

        // Only the first onCreate in the process creates the library; later instances reuse it.
        if (gestureStore == null) {
            gestureStore = GestureLibraries.fromFile(gesturesDir);
            String str = "sStore size:";
            str += gestureStore.getGestures().size();
        }

        emptyView = (TextView) findViewById(android.R.id.empty);
        reloadGestures();

        // Registering the list makes a long press on a row build the menu in onCreateContextMenu.
        registerForContextMenu(getListView());
    }

    /**
     * Returns the gesture library under the class lock.
     * 
     * @return the gesture library
     */
    static synchronized GestureLibrary getSynchronizedGestureStore() {
        return gestureStore;
    }

    static Gesture getLastGesture() {
        return lastGesture;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("GestureListActivity", "onActivityResult");
        reloadGestures();
    }

    private void reloadGestures() {
        // An unfinished earlier load is cancelled before a new task is started, so loadTask always
        // refers to the newest task.
        if (loadTask != null && loadTask.getStatus() != GestureThumbnailLoader.Status.FINISHED) {
            loadTask.cancel(true);
        }

        loadTask = (GestureThumbnailLoader) new GestureThumbnailLoader(this, (byte) 0)
                .execute(new Void[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a load still running when the activity is destroyed.
        if (loadTask != null && loadTask.getStatus() != GestureThumbnailLoader.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Only sets the text for an empty adapter; ListActivity shows the android.R.id.empty view only
     * while the list has no items.
     */
    private void showEmptyMessage() {
        if (adapter.getCount() == 0) {
            emptyView.setText("gesture is empty");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * lastGesture must be set before the editor starts, because the editor reads it in onCreate;
     * CATAGORY 2 selects its edit mode.
     */
    private void editGesture(GestureItem param) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), GestureEditActivity.class);
        intent.putExtra("CATAGORY", 2);
        intent.putExtra("NAME", param.gestureName);
        lastGesture = param.gesture;
        startActivityForResult(intent,0);
    }

    /**
     * The library is changed and saved first; notifications are switched off so that the remove
     * and the re-sort lead to one notifyDataSetChanged at the end.
     */
    private synchronized void deleteGesture(GestureItem param) {

        gestureStore.removeGesture(param.gestureName, param.gesture);
        gestureStore.save();

        final GestureListAdapter adapter = this.adapter;
        adapter.setNotifyOnChange(false);
        adapter.remove(param);
        adapter.sort(comparator);
        showEmptyMessage();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt each time it opens: add is always shown, while edit and delete
        // appear only when a list row is selected, for example by keypad focus.
        menu.clear();

        if (getListView().getSelectedItemPosition() != -1) {
            menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.menu_gesture_add));
            menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.menu_gesture_edit));
            menu.add(Menu.NONE, 3, Menu.NONE, getString(R.string.menu_gesture_delete));
        } else {
            menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.menu_gesture_add));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The selected view can be null, which is why the edit and delete cases check it before
        // reading its tag.
        final View targetView = getListView().getSelectedView();

        switch (item.getItemId()) {
            case 1:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), GestureEditActivity.class);
                intent.putExtra("CATAGORY", 1);
                startActivityForResult(intent, 0);
                break;
            case 2:
                if (targetView != null) {
                    editGesture((GestureItem) targetView.getTag());
                }
                break;
            case 3:
                if (targetView != null) {
                    deleteGesture((GestureItem) targetView.getTag());
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context menu ids differ from the options menu: here 1 is edit and 2 is delete, while
        // there 1 is add, 2 edit and 3 delete.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        final GestureItem param = (GestureItem) info.targetView.getTag();

        switch (item.getItemId()) {
            case 1:
                editGesture(param);
                break;
            case 2:
                deleteGesture(param);
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The header title assumes each row view is a TextView; any other row type would fail this
        // cast.
        menu.setHeaderTitle(((TextView) ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView)
                .getText());
        menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.menu_gesture_edit));
        menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.menu_gesture_delete));
    }
}
