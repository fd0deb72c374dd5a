/*
 * Rebuilds a message item from a Parcel for Android's Parcelable mechanism. Fields are read in a
 * fixed order: id, thread, type, address, date, read, status, person, protocol, subject, body,
 * locked, error code and message box. The writing side must emit the same types in the same order,
 * or every later field is read misaligned.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.sohu.inputmethod.sms.SogouMessageItem;

public final class SogouMessageItemCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        SogouMessageItem item = new SogouMessageItem();
        SogouMessageItem.setId(item, parcel.readInt());
        SogouMessageItem.setThreadId(item, parcel.readInt());
        SogouMessageItem.setType(item, parcel.readInt());
        SogouMessageItem.setAddress(item, parcel.readString());
        SogouMessageItem.setDate(item, parcel.readLong());
        SogouMessageItem.setRead(item, parcel.readInt());
        SogouMessageItem.setStatus(item, parcel.readInt());
        SogouMessageItem.setPersonId(item, parcel.readInt());
        SogouMessageItem.setProtocol(item, parcel.readInt());
        SogouMessageItem.setSubject(item, parcel.readString());
        SogouMessageItem.setBody(item, parcel.readString());
        // The locked flag travels as an int, and any nonzero value becomes true.
        SogouMessageItem.setLocked(item, parcel.readInt() != 0);
        SogouMessageItem.setErrorCode(item, parcel.readInt());
        SogouMessageItem.setMessageBox(item, parcel.readInt());
        return item;
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new SogouMessageItem[i];
    }
}
