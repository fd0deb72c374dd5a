/*
 * A dialog preference that lets the user pick one item from a list. It keeps the selection as a
 * string that is persisted under its key. Labels and their matching values come from styled
 * attributes. When the dialog opens, the stored value is mapped back to an index so the matching
 * item is preselected. The adapter and click listener are built with this instance and can record
 * the chosen index through setClickedIndex. When the dialog closes with a positive result, the
 * value at that index is offered to the change listener and saved if accepted. Instance state is
 * saved only when the preference is not persistent.
 */
package com.sohu.inputmethod.settings.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import unnamed.PixelPreferenceAdapter;
import unnamed.PixelPreferenceClickListener;
import unnamed.StyleableIds;

public class PixelPreference extends DialogPreference {
    /**
     * Parallel arrays: entries[i] is shown to the user, and entryValues[i] is what gets stored.
     */
    private CharSequence[] entries;
    private CharSequence[] entryValues;
    private String valueString;
    private int clickedDialogEntryIndex;

    public static int setClickedIndex(PixelPreference preference, int index) {
        preference.clickedDialogEntryIndex = index;
        return index;
    }

    public static String getValue(PixelPreference preference) {
        return preference.valueString;
    }

    public static CharSequence[] getEntries(PixelPreference preference) {
        return preference.entries;
    }

    public static CharSequence[] getEntryValues(PixelPreference preference) {
        return preference.entryValues;
    }

    public PixelPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                StyleableIds.PixelPreference, 0, 0);
        entries = ta.getTextArray(0);
        entryValues = ta.getTextArray(1);
        ta.recycle();
    }

    /**
     * Keeps the value in memory and writes it to storage. The write does nothing when the
     * preference is not persistent.
     */
    private void setValue(String value) {
        valueString = value;
        persistString(value);
    }

    /**
     * Scans from the end, so with duplicates the last match wins. For values {"1","2","1"} and
     * value "1", the result is 2. It returns -1 when the value or array is null or nothing
     * matches.
     */
    private int findValueIndex() {
        if (valueString != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(valueString)) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        if (entries == null || entryValues == null) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array.");
        }

        // The index is recomputed each time the dialog opens, so it follows the value current at
        // that moment.
        clickedDialogEntryIndex = findValueIndex();

        builder.setSingleChoiceItems(new PixelPreferenceAdapter(this, (byte) 0), clickedDialogEntryIndex,
                new PixelPreferenceClickListener(this));
        // Clears the positive button that the base builder may have set.
        builder.setPositiveButton(null, null);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // An index of -1, meaning no item was chosen or matched, skips saving.
        if (positiveResult && clickedDialogEntryIndex >= 0 && entryValues != null) {
            String value = entryValues[clickedDialogEntryIndex].toString();
            // The change listener can veto the new value, in which case nothing is stored.
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // On restore, the current in-memory value is the fallback for a missing stored string.
        // Either way, setValue persists the result.
        setValue(restoreValue ? getPersistedString(valueString) : (String) defaultValue);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent value is already in storage, so only the base state is saved.
        if (isPersistent()) {
            return superState;
        }

        final PixelPreference$SavedState myState = new PixelPreference$SavedState(superState);
        myState.value = valueString;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // An exact class match is required. Any other state goes straight to the base class.
        if (state == null || !state.getClass().equals(PixelPreference$SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        PixelPreference$SavedState myState = (PixelPreference$SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        setValue(myState.value);
    }
}
