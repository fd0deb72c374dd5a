/*
 * Filled from a qrurl element's attributes; every field stays null until it is set.
 */
package unnamed;

/**二维码URL的展示数据*/
public final class QrUrlInfo {

	public String showName = null;
	public String safety = null;
	public String logoUrl = null;
	public String detailMessage = null;
}
