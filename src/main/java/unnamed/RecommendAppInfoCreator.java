/*
 * Rebuilds a RecommendAppInfo from a Parcel and makes typed arrays of it for Android's Parcelable
 * mechanism.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.sohu.inputmethod.settings.apprecommend.RecommendAppInfo;

public final class RecommendAppInfoCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        RecommendAppInfo info = new RecommendAppInfo();

        // Fields are read strictly in sequence, so this order, with ints at versionCode, appStatus
        // and sequence, must match the order in which the parcel was written, or every later field
        // is misread.
        info.appName = source.readString();
        info.packageName = source.readString();
        info.versionName = source.readString();
        info.versionCode = source.readInt();
        info.appStatus = source.readInt();
        info.appSize = source.readString();
        info.appIconUrl = source.readString();
        info.appDownloadUrl = source.readString();
        info.appBriefDesc = source.readString();
        info.appDetailDesc = source.readString();
        info.appDetailImages = source.readString();
        info.dialogTitle = source.readString();
        info.dialogContent = source.readString();
        info.sequence = source.readInt();

        return info;
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new RecommendAppInfo[size];
    }

}
