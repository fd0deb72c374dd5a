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

	public int themeId;

	public boolean needsDownload;

	public String extraPath;

	public Drawable icon;

	public Drawable preview;
	
	public int order;

	@Override
	public String toString() {
		return "item rawname = " + rawName + "  Path = " + path + " installed = " + installed + " protocol = "
				+ protocol;
	}
}
