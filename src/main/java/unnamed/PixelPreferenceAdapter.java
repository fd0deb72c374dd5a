/*
 * Supplies the rows of a pixel preference's choice list: one row per entry, each drawing a line
 * whose stroke width is the matching entry value, checked when that value equals the preference's
 * current value. Items and ids are the row position itself.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrovan.inputmethod.luo.LineView;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.ui.PixelPreference;

public final class PixelPreferenceAdapter extends BaseAdapter {
    
    private PixelPreference pixelPreference;

    private LayoutInflater inflater;

    private PixelPreferenceAdapter(PixelPreference pixelPreference) {
        this.pixelPreference = pixelPreference;
        inflater = (LayoutInflater) pixelPreference.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public PixelPreferenceAdapter(PixelPreference pixelPreference, byte b) {
        this(pixelPreference);
    }

    @Override
    public int getCount() {
        // The count comes from the entries array while getView indexes the entry values, so the
        // values array must be at least as long as the entries.
        return PixelPreference.getEntries(pixelPreference).length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled row keeps its old state, which is why stroke width and checked state are both
        // set on every call below.
        if (convertView == null) {
            view = inflater.inflate(R.layout.gesture_setting_item, parent, false);
        } else {
            view = convertView;
        }
        LineView lineView = (LineView) view.findViewById(R.id.line);
        // Each entry value must parse as a decimal integer, e.g. "4" gives stroke width 4;
        // anything else throws NumberFormatException.
        final int size = Integer.parseInt(PixelPreference.getEntryValues(pixelPreference)[position].toString());
        lineView.setStrokeWidth(size);
        // Comparison is by string, so "04" would not match a current value of "4".
        if (PixelPreference.getEntryValues(pixelPreference)[position].toString().equals(PixelPreference.getValue(pixelPreference))) {
            lineView.setChecked(true);
        } else {
            lineView.setChecked(false);
        }
        return view;
    }

}
