package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.sohu.inputmethod.gesture.Gesture;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Gesture.CREATOR: reads what Gesture.writeToParcel wrote, the timestamp and then the byte array
 * of Gesture.writeTo.
 */
public final class GestureCreator implements Parcelable.Creator<Gesture> {

    @Override
    public final Gesture createFromParcel(Parcel in) {
        Gesture gesture = null;
        final long timestamp = in.readLong();
        final byte[] bytes = in.createByteArray();
        if (bytes == null) {
            return null;
        }
        final DataInputStream inStream = new DataInputStream(new ByteArrayInputStream(bytes));
        try {
            gesture = Gesture.readFrom(inStream);
        } catch (IOException e) {
            Log.e("Gestures", "Error reading Gesture from parcel:", e);
        } finally {
            try {
                inStream.close();
            } catch (IOException e) {
            }
        }
        if (gesture != null) {
            Gesture.setTimestamp(gesture, timestamp);
        }
        return gesture;
    }

    @Override
    public final Gesture[] newArray(int size) {
        return new Gesture[size];
    }
}
