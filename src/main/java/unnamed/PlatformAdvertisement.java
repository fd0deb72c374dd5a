package unnamed;

/**
 * The plug-in list's advertisement (the advertisement element of platform_app.xml), as
 * AppListXmlParser fills it: installed holds show_ad, localPath the app name, packageName the
 * download url, url the dialog content, versionName the dialog title, height the portrait
 * height in px and imageUrl the portrait image url.
 */
public final class PlatformAdvertisement {
	public int height;
	public String localPath;
	public String packageName;
	public String versionName;
	public boolean installed;
	public String imageUrl;
	public String url;
}
