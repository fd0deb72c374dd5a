/*
 * Built by the XML handler for each themewidget element; the handler sets the strings and leaves
 * picture null.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * 目前只包括：名称、预览图地址、下载地址
 */
public final class WidgetInfo {

	public String showName = null;
	public String previewUrl = null;
	public String downloadUrl = null;
	
	public Bitmap picture = null;
	
}
