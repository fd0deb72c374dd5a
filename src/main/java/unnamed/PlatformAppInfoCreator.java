/*
 * Rebuilds a PlatformAppInfo from a Parcel by reading its twelve fields one by one. Parcel values
 * carry no names, so the reads must keep exactly the order and types in which the fields were
 * written.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.sohu.inputmethod.platform.PlatformAppInfo;

public final class PlatformAppInfoCreator implements Parcelable.Creator
{

	@Override
	public final Object createFromParcel(Parcel source)
	{
		PlatformAppInfo info = new PlatformAppInfo();
		info.appName = source.readString();
		info.packageName = source.readString();
		info.versionName = source.readString();
		info.versionCode = source.readInt();
		info.status = source.readInt();
		info.appSize = source.readString();
		info.needRoot = source.readInt();
		info.iconUrl = source.readString();
		info.downloadUrl = source.readString();
		info.briefDesc = source.readString();
		info.detailDesc = source.readString();
		info.detailImages = source.readString();
		return info;
	}

	@Override
	public final Object[] newArray(int size)
	{
		// Typed array so callers can cast the result to PlatformAppInfo[].
		return new PlatformAppInfo[size];
	}
    
}
