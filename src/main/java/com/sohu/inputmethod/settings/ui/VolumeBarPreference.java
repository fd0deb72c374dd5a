/*
 * Shows a seek bar with left and right labels for an int value stored under this preference's key.
 * Unlike the gesture bar, the stored int is used directly as the bar's progress. The constructor
 * reads the max, a vibration flag and the label texts from attributes, and creates the change
 * listener with this instance. onBindView applies those values to the inflated views. The static
 * helpers expose the private fields, the audio manager, the vibrator and the persist calls to code
 * outside the class. The root view from onCreateView is kept so releaseViews can unbind it
 * together with the other views.
 */
package com.sohu.inputmethod.settings.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;

import unnamed.StyleableIds;
import unnamed.VolumeBarChangeListener;

/**
 * 横向音量拖动条界面。
 *
 */
public class VolumeBarPreference extends Preference {
    /**
     * getVibratePattern returns this array itself, not a copy.
     */
    private static final long[] VIBRATE_PATTERN = new long[] {
            1, 20
    };

    private Context context;

    private SeekBar.OnSeekBarChangeListener seekBarListener;

    private SeekBar seekBar;

    private TextView leftLabel, rightLabel;

    private int seekValue, max;

    private Vibrator vibrator;

    private String leftText;

    private String rightText;

    /*** 是否启用界面震动反馈 */
    private boolean vibrateEnabled;

    private View view;

    private AudioManager audioManager;

    /**
     * Static accessors take the instance as an argument; each setter returns the value it stored.
     */
    public static int getSeekValue(VolumeBarPreference preference) {
        return preference.seekValue;
    }

    public static int setSeekValue(VolumeBarPreference preference, int seekValue) {
        preference.seekValue = seekValue;
        return seekValue;
    }

    public static Context getContextOf(VolumeBarPreference preference) {
        return preference.context;
    }

    public static AudioManager getAudioManager(VolumeBarPreference preference) {
        return preference.audioManager;
    }

    public static AudioManager setAudioManager(VolumeBarPreference preference, AudioManager audioManager) {
        preference.audioManager = audioManager;
        return audioManager;
    }

    public static Vibrator getVibrator(VolumeBarPreference preference) {
        return preference.vibrator;
    }

    public static Vibrator setVibrator(VolumeBarPreference preference, Vibrator vibrator) {
        preference.vibrator = vibrator;
        return vibrator;
    }

    public static boolean isVibrateEnabled(VolumeBarPreference preference) {
        return preference.vibrateEnabled;
    }

    public static boolean persistSeekValue(VolumeBarPreference preference, int value) {
        return preference.persistInt(value);
    }

    /**
     * Writes a boolean under the same key that persistSeekValue uses for an int.
     */
    public static boolean persistTrue(VolumeBarPreference preference) {
        return preference.persistBoolean(true);
    }

    public VolumeBarPreference(Context context) {
        this(context, null);
    }

    public VolumeBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        // The preference must have a key, since equals is called on getKey().
        if (getKey().equals(this.context.getString(R.string.pref_vibrate_value))) {

        }
        TypedArray ta = context.obtainStyledAttributes(attrs,
                StyleableIds.VolumeBarPreference, 0, 0);
        // Index 0 is the bar max (default 0), 1 is the vibration flag (default false), and 2 and 3
        // are the labels.
        max = ta.getInt(0, 0);
        vibrateEnabled = ta.getBoolean(1, false);
        leftText = ta.getString(2);
        rightText = ta.getString(3);
        ta.recycle();

        seekBarListener = new VolumeBarChangeListener(this);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        leftLabel = (TextView) view.findViewById(R.id.label_left);
        rightLabel = (TextView) view.findViewById(R.id.label_right);
        // The max is set before setProgress so the value is checked against this bar's range.
        if (seekBar.getMax() != max) {
            seekBar.setMax(max);
        }
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        seekBar.setProgress(seekValue);
        leftLabel.setText(leftText);
        rightLabel.setText(rightText);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated root is cached so releaseViews can unbind it later.
        view = inflater.inflate(R.layout.volume_bar, parent, false);
        return view;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            // getPersistedInt throws when a value of another type is stored under this key, for
            // example the boolean written by persistTrue. The catch then uses the default, or 0
            // when there is none.
            try {
                seekValue = getPersistedInt(0);
            } catch (Exception e) {
                if (defaultValue != null) {
                    seekValue = (Integer) defaultValue;
                } else {
                    seekValue = 0;
                }
            }
        } else {
            if (defaultValue != null) {
                seekValue = (Integer) defaultValue;
            } else {
                seekValue = 0;
            }
        }
    }

    public static void clearStaticState() {

    }

    public static long[] getVibratePattern() {
        return VIBRATE_PATTERN;
    }

    /**
     * Only updates the field. A bar already on screen moves only at its next onBindView.
     */
    public final void setSeekValue(int value) {
        seekValue = value;
    }

    /**
     * The listener is detached before the seek bar field is cleared. All view fields are null
     * afterwards until the next bind.
     */
    public final void releaseViews() {
        seekBarListener = null;
        vibrator = null;
        Environment.unbindDrawablesAndRecyle(view);
        Environment.unbindDrawablesAndRecyle(seekBar);
        Environment.unbindDrawablesAndRecyle(leftLabel);
        Environment.unbindDrawablesAndRecyle(rightLabel);

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
            seekBar = null;
        }

        view = null;
        leftLabel = null;
        rightLabel = null;
    }
}
