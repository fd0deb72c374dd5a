/*
 * List adapter that shows each gesture entry as a text row with a thumbnail on the left.
 * Thumbnails are put in through cacheBitmap, keyed by gesture timestamp, into a synchronized map
 * that getView reads. Each row's label comes from the activity's name array, indexed by the
 * gesture's sequence number.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.GestureListActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class GestureListAdapter extends ArrayAdapter {
    private GestureListActivity activity;
    /**
     * If a row's timestamp has no entry yet, the lookup returns null and the row is drawn without
     * an icon.
     */
    private final Map bitmapCache = Collections.synchronizedMap(new HashMap());
    private final LayoutInflater inflater;

    public GestureListAdapter(GestureListActivity listactivity, Context context) {
    	super(context, 0);
    	this.activity = listactivity;
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

    final void cacheBitmap(Long long1, Bitmap bitmap) {
        bitmapCache.put(long1, new BitmapDrawable(bitmap));
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
    	View view1 = view;
        // A recycled row is reused as it is; a new row is inflated only when none is given.
        if (view == null) {
            view1 = inflater.inflate(R.layout.gestures_item, viewgroup, false);
        }
        GestureItem gestureentry = (GestureItem)getItem(i);
        // The cast relies on the root of the gestures_item layout being a TextView.
        TextView textview = (TextView)view1;
        // Tagging the row with its entry lets the entry be recovered later from the view alone.
        textview.setTag(gestureentry);
        // The gesture's sequence must be a valid index into the activity's name array.
        textview.setText(GestureListActivity.getGestureNames(activity)[gestureentry.gesture.getSequence()]);
        textview.setCompoundDrawablesWithIntrinsicBounds((Drawable)bitmapCache.get(Long.valueOf(gestureentry.gesture.getTimestamp())), null, null, null);
        return view1;
    }
}
