/*
 * Plain mutable record of one download's state, paths, package and URLs.
 */
package unnamed;

public final class DownloadRecord {
	public int state;
	public String localPath;
	public String packageName;
	public String versionName;
	public boolean installed;
	public String iconUrl;
	public String url;
}
