package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Data holder for one theme list entry; fields are public and written directly by other classes.
 */
public final class ThemeInfo {

	public String path;

	public String name;

	public String rawName;

	public String url;

	public int protocol;

	public String version;

	public String author;

	public String size;

	public String description;

	public boolean installed;

	public String themeId;

	public boolean needsDownload;

	public String extraPath;

	public Drawable icon;

	public Drawable preview;
	
	public int order;

	/**
	 * Fields of the theme tab: themeKey is the .ssf base name ("" for the default and recommended
	 * themes), squarePicName and candidatePicName name the list and candidate pictures inside the
	 * package (or in the recommend folder), downloadUrl is cached by the share and download code.
	 */
	public String themeKey;

	public String fileName;

	public int type;

	public String squarePicName;

	public String candidatePicName;

	public String downloadUrl;

	public boolean isRecommend;

	public boolean isCurrent;

	public Drawable previewDrawable;

	public Drawable iconDrawable;

	public int position;

	public int row;

	@Override
	public String toString() {
		return "item rawname = " + rawName + "  Path = " + path + " installed = " + installed + " protocol = "
				+ protocol;
	}
}
