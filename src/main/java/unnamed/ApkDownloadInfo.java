/*
 * Mutable record of one APK download; QrApkDownloadDao stores and reads seven of its fields by
 * download URL.
 */
package unnamed;

public final class ApkDownloadInfo {
	public String packageName;
	public int versionCode;
	public String downloadUrl;
	public String localPath;
	public String title;
	public String tag;
	public int status;
	public float progress;
	public int totalBytes;
	public int currentBytes;
	public String fileName;
	public String apkName;

}
