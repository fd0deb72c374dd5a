/*
 * Shows a seek bar with left and right labels for a time setting that is stored as a long under
 * this preference's key. The stored value lives in seekTime, and the bar position lives in
 * progress, which is derived from seekTime scaled to the bar's max. onSetInitialValue fills both
 * before onBindView copies max, progress and the label texts into the inflated views. The static
 * helpers expose the private fields and persistLong to code outside the class, and releaseViews
 * drops every view reference.
 */
package com.sohu.inputmethod.settings.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;

import unnamed.GestureReleaseSeekListener;
import unnamed.StyleableIds;

/**
 * 手势释放时长的拖动条设置项。
 *
 */
public class GestureReleasePreference extends Preference {
    private Context context;

    private SeekBar.OnSeekBarChangeListener seekBarListener;
    private SeekBar seekBar;
    private TextView leftLabel, rightLabel;

    private int progress;
    private int max;
    private long seekTime;
    private String leftText;
    private String rightText;

    /**
     * Static accessors take the instance as an argument, so code outside the class can reach
     * private state; each setter returns the value it stored.
     */
    public static int getProgress(GestureReleasePreference preference) {
        return preference.progress;
    }

    public static int setProgress(GestureReleasePreference preference, int progress) {
        preference.progress = progress;
        return progress;
    }

    public static long getSeekTime(GestureReleasePreference preference) {
        return preference.seekTime;
    }

    public static long setSeekTime(GestureReleasePreference preference, long seekTime) {
        preference.seekTime = seekTime;
        return seekTime;
    }

    public static Context getContextOf(GestureReleasePreference preference) {
        return preference.context;
    }

    public static boolean persistSeekTime(GestureReleasePreference preference, long value) {
        return preference.persistLong(value);
    }

    public static int getMax(GestureReleasePreference preference) {
        return preference.max;
    }

    public GestureReleasePreference(Context context) {
        this(context, null);
    }

    public GestureReleasePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureReleasePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Reuses the volume bar attribute set: index 0 is the bar max (default 0), and 2 and 3 are
        // the label texts. Index 1 is not read here.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                StyleableIds.VolumeBarPreference, 0, 0);
        max = ta.getInt(0, 0);
        leftText = ta.getString(2);
        rightText = ta.getString(3);
        ta.recycle();

        seekBarListener = new GestureReleaseSeekListener(this);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        leftLabel = (TextView) view.findViewById(R.id.gesture_label_left);
        rightLabel = (TextView) view.findViewById(R.id.gesture_label_right);
        // The max is set before setProgress so the progress is checked against this preference's
        // range rather than the layout's.
        if (seekBar.getMax() != max) {
            seekBar.setMax(max);
        }
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        seekBar.setProgress(progress);
        leftLabel.setText(leftText);
        rightLabel.setText(rightText);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View volumeBar = inflater.inflate(R.layout.gesture_release, parent, false);
        return volumeBar;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The declared default is read as an int, default 0, and onSetInitialValue casts it back
        // to Integer.
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            // If nothing is stored yet, this falls back to 0.
            seekTime = getPersistedLong(0);
        } else {
            seekTime = (Integer) defaultValue;
        }
        // The float division keeps fractions. With seekTime 500 and max 10, 500f / 1000 * 10 gives
        // progress 5, while integer division would give 0. The cast truncates, so 1250 with max 10
        // gives 12.
        progress = (int) ((float) seekTime / 1000 * max);
    }

    public static void clearStaticState() {
    }

    public static void setGestureColor() {
    }

    public static void setGestureWidth() {
    }

    public final void resetProgress() {
        progress = 5;
    }

    /**
     * The listener is detached before the field is cleared, so the bar no longer holds this
     * preference's callback. All view fields are null afterwards until the next onBindView.
     */
    public final void releaseViews() {
        Environment.unbindDrawablesAndRecyle(seekBar);
        Environment.unbindDrawablesAndRecyle(leftLabel);
        Environment.unbindDrawablesAndRecyle(rightLabel);

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
            seekBar = null;
        }

        seekBarListener = null;
        leftLabel = null;
        rightLabel = null;
    }
}
