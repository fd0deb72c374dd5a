/*
 * Rebuilds a media item from a Parcel by reading two ints, six strings and a double in a fixed
 * order. The writing side must use that same order, or the fields receive the wrong values.
 * newArray returns a typed array of the requested size with null elements.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.sohu.inputmethod.multimedia.SogouMedia;

public final class SogouMediaCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        SogouMedia media = new SogouMedia();
        media.type = source.readInt();
        media.subType = source.readInt();
        media.fileName = source.readString();
        media.filePath = source.readString();
        media.mimeType = source.readString();
        media.thumbnailPath = source.readString();
        media.url = source.readString();
        media.body = source.readString();
        media.duration = source.readDouble();
        return media;
    }

    @Override
    public Object[] newArray(int size) {
        return new SogouMedia[size];
    }

}
