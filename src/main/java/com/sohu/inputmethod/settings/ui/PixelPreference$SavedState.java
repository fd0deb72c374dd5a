package com.sohu.inputmethod.settings.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Instance state of a PixelPreference that is not persistent: its chosen value.
 */
public class PixelPreference$SavedState extends Preference.BaseSavedState {
    String value;

    public PixelPreference$SavedState(Parcel source) {
        super(source);
        value = source.readString();
    }

    public PixelPreference$SavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<PixelPreference$SavedState> CREATOR =
            new Parcelable.Creator<PixelPreference$SavedState>() {
                public PixelPreference$SavedState createFromParcel(Parcel in) {
                    return new PixelPreference$SavedState(in);
                }

                public PixelPreference$SavedState[] newArray(int size) {
                    return new PixelPreference$SavedState[size];
                }
            };
}
