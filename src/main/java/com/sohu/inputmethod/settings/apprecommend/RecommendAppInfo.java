/*
 * Holds the data for one recommended app, can be written to a Parcel, and sorts by download state
 * and then by sequence. compareTo asks the manager's getDownloadState for both apps and lifts
 * every state below 4 up to 4, so those states tie. Ties are then settled by sequence, lowest
 * first. The order of fields in writeToParcel is the order the CREATOR has to read them back.
 */
package com.sohu.inputmethod.settings.apprecommend;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovan.inputmethod.luo.SogouIME;

import unnamed.RecommendAppInfoCreator;

public class RecommendAppInfo implements Parcelable, Comparable {
    /**
     * Rebuilds instances from a Parcel; its reads must follow the exact order of the writes in
     * writeToParcel.
     */
    public static final Parcelable.Creator CREATOR = new RecommendAppInfoCreator();

    public String appName;

    public String packageName;

    public String versionName;

    public int versionCode;

    public int appStatus;

    public String appSize;

    public String appIconUrl;

    public String appDownloadUrl;

    public String appBriefDesc;

    public String appDetailDesc;

    public String appDetailImages;

    public String dialogTitle;
    
    public String dialogContent;

    /**
     * Secondary sort key in compareTo, used only when two apps have the same lifted download
     * state; the smaller value sorts first.
     */
    public int sequence;

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException if o is not a RecommendAppInfo.
        RecommendAppInfo recommendAppInfo = (RecommendAppInfo)o;
        if (SogouIME.instance != null) {
            int apkFileStatus = RecommendAppInfoManager.getInstance(SogouIME.instance).getDownloadState(this.appDownloadUrl, this.packageName, this.versionCode);
            int ohterApkFileStatus = RecommendAppInfoManager.getInstance(SogouIME.instance).getDownloadState(recommendAppInfo.appDownloadUrl, recommendAppInfo.packageName, recommendAppInfo.versionCode);

            // Example: a pending app (1) and a paused app (3) both become 4, so sequence decides
            // between them. An installed up-to-date app (6) against a downloaded one (4) returns 1
            // and sorts after it.
            if (apkFileStatus < 4) {
                apkFileStatus = 4; // 0-4 的状态统一按 4 排序
            }
            if (ohterApkFileStatus < 4) {
                ohterApkFileStatus = 4;
            }

            if (apkFileStatus > ohterApkFileStatus) {
                return 1;
            } else if (apkFileStatus < ohterApkFileStatus) {
                return -1;
            } else {
                if (this.sequence > recommendAppInfo.sequence) {
                    return 1;
                } else if (this.sequence < recommendAppInfo.sequence) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
        // Without the shared input-method instance there is no manager to ask, so every pair
        // compares equal.
        return 0;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must stay in step with the CREATOR. Inserting or reordering a write
     * shifts every later read.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeInt(appStatus);

        dest.writeString(appSize);
        dest.writeString(appIconUrl);
        dest.writeString(appDownloadUrl);
        dest.writeString(appBriefDesc);
        dest.writeString(appDetailDesc);
        dest.writeString(appDetailImages);
        dest.writeString(dialogTitle);
        dest.writeString(dialogContent);
        dest.writeInt(sequence);
    }

    @Override
    public String toString() {
        return "appName:" + this.appName + "\n"
                + "packageName:" + this.packageName + "\n"
                + "versionName:" + this.versionName + "\n"
                + "versionCode:" + this.versionCode + "\n"
                + "appStatus:" + this.appStatus + "\n"
                + "appSize:" + this.appSize + "\n"
                + "appIconUrl:" + this.appIconUrl + "\n"
                + "appDownloadUrl:" + this.appDownloadUrl + "\n"
                + "appBriefDesc:" + this.appBriefDesc + "\n"
                + "appDetailDesc:" + this.appDetailDesc + "\n"
                + "appDetailImages:" + this.appDetailImages + "\n"
                + "dialogTitle:" + this.dialogTitle + "\n"
                + "dialogContent" + this.dialogContent +"\n"
                + "seq" + this.sequence + "\n";
    }

}
