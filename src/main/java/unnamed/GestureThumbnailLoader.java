/*
 * Fills the gesture list screen's adapter with thumbnails in the background. onPreExecute reads
 * the thumbnail size and inset from resources, clears the adapter and turns off automatic change
 * notification. loadThumbnails then walks every stored name and its gestures off the UI thread,
 * draws a bitmap for each, caches it in the adapter under the gesture's timestamp and publishes
 * one GestureItem at a time. Each progress update adds, re-sorts and notifies once, and
 * onPostExecute refreshes the activity's empty view.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.gesture.Gesture;
import com.sohu.inputmethod.settings.GestureListActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class GestureThumbnailLoader extends AsyncTask {
    private GestureListActivity activity;
    private int thumbnailSize;
    private int thumbnailInset;
    private int backgroundColor;

    private GestureThumbnailLoader(GestureListActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Public entry point; the byte argument is ignored and only selects this overload.
     */
    public GestureThumbnailLoader(GestureListActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The Integer status returned here becomes the argument of onPostExecute on the UI thread.
        return loadThumbnails();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer status = (Integer)result;
        GestureListActivity.doNothing();
        super.onPostExecute(status);
        // Runs whatever status came back, so the empty view reflects however many items were added
        // before stopping.
        GestureListActivity.refreshEmptyView(this.activity);
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        GestureItem[] items = (GestureItem[])values;
        GestureListActivity.doNothing();
        super.onProgressUpdate(items);
        GestureListAdapter adapter = GestureListActivity.getAdapter(this.activity);
        // Notification stays off while adding, so the list redraws once, after the sort below.
        adapter.setNotifyOnChange(false);
        GestureItem[] gestures = items;
        int count = gestures.length;
        for(int i = 0; i < count; ++i) {
            adapter.add(gestures[i]);
        }

        // Re-sorting on every update keeps the list ordered even though items arrive name by name.
        adapter.sort(GestureListActivity.getComparator(this.activity));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onPreExecute() {
        GestureListActivity.doNothing();
        super.onPreExecute();
        Resources res = this.activity.getResources();
        this.backgroundColor = 0xFFFFFF00;
        this.thumbnailInset = (int)res.getDimension(R.dimen.gesture_thumbnail_inset);
        this.thumbnailSize = (int)res.getDimension(R.dimen.gesture_thumbnail_size);
        // Clearing on the UI thread before any background work starts means a rerun begins from an
        // empty list.
        GestureListActivity.getAdapter(this.activity).clear();
        GestureListAdapter adapter = GestureListActivity.getAdapter(this.activity);
        adapter.setNotifyOnChange(false);
    }

    // Returns 0 when done, 1 when cancelled before starting, 3 when the gesture store is not loaded.
    private synchronized Integer loadThumbnails() {
        GestureListActivity.doNothing();
        // Cancellation is checked once here and again before each name, so a cancel during one
        // name's gestures is only seen at the next name.
        if(this.isCancelled()) {
            return Integer.valueOf(1);
        }

        GestureStore store = GestureListActivity.getGestureStore();
        if(!store.isLoaded()) {
            return Integer.valueOf(3);
        }
        else {
            Iterator names = store.getNames().iterator();
            while(names.hasNext()) {
                String name = ((String)names.next());
                // A cancel seen here breaks out of the loop, yet the method still returns 0, not
                // 1.
                boolean done = this.isCancelled();
                if(!done) {
                    ArrayList gestures = store.getGestures(name);
                    ArrayList gestureList = gestures;
                    Iterator gesturesIter = gestureList.iterator();
                    while(gesturesIter.hasNext()) {
                        Gesture gesture = (Gesture)gesturesIter.next();
                        Bitmap bitmap = gesture.toBitmap(this.thumbnailSize, this.thumbnailSize, this.thumbnailInset, this.backgroundColor);
                        GestureItem item = new GestureItem();
                        item.gesture = gesture;
                        item.gestureName = name;
                        GestureListAdapter adapter = GestureListActivity.getAdapter(this.activity);
                        // Caching before publishing means the bitmap entry already exists by the
                        // time the UI thread adds the item.
                        adapter.cacheBitmap(item.gesture.getTimestamp(), bitmap);
                        // One item per call: with 3 names holding 2 gestures each,
                        // onProgressUpdate runs 6 times and sorts 6 times.
                        this.publishProgress(new GestureItem[]{item});
                    }

                    continue;
                }
                break;
            }

            return Integer.valueOf(0);
        }
    }
}
