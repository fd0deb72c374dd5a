/*
 * Data record for one platform app, written to a Parcel field by field and read back through
 * CREATOR, which is built by PlatformAppInfoCreator.
 */
package com.sohu.inputmethod.platform;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PlatformAppInfoCreator;

public class PlatformAppInfo implements Parcelable {
	public String appName;
	public String packageName;
	public String versionName;
	public int versionCode;
	/**
	 * Set by AppManagerActivity to numeric codes, such as 2 and 3 from download callbacks and 4 to
	 * 7 from checkDownloadState.
	 */
	public int status;
	public String appSize;
	public int needRoot;
	public String iconUrl;
	public String downloadUrl;
	public String briefDesc;
	public String detailDesc;

	public String detailImages;

	@Override
	public int describeContents() {
		// Zero, as the parcel holds only strings and ints and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The reader must consume values in exactly this order and type sequence, so reordering or
		// adding a field needs a matching change in PlatformAppInfoCreator.
		dest.writeString(appName);
		dest.writeString(packageName);
		dest.writeString(versionName);
		dest.writeInt(versionCode);
		dest.writeInt(status);
		dest.writeString(appSize);
		dest.writeInt(needRoot);
		dest.writeString(iconUrl);
		dest.writeString(downloadUrl);
		dest.writeString(briefDesc);
		dest.writeString(detailDesc);
		dest.writeString(detailImages);
	}

	/**
	 * Android looks up a public static field named CREATOR to rebuild Parcelable objects.
	 */
	public static final Parcelable.Creator CREATOR = new PlatformAppInfoCreator();

	@Override
	public String toString() {
		String result = "appName:" + appName + "\n" + "packageName:"   
		       + packageName + "\n" + "versionName:" + versionName + "\n"   
		       + "versionCode:" + versionCode + "\n" + "appStatus:" + status + "\n" 
		       + "appSize:" + appSize + "\n" + "needRoot:" + needRoot + "\n" + "appIconUrl:"   
		       + iconUrl + "\n" + "appDownloadUrl:" + downloadUrl + "\n" + "appBriefDesc:"   
		       + briefDesc + "\n" + "appDetailDesc:" + detailDesc + "\n" + "appDetailImages:"   
		       + detailImages;
		return result;
	}
}
