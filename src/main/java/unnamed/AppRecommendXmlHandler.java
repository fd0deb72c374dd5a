/*
 * Parses a recommendation feed with SAX into two lists, one of recommended applications and one of
 * advertisements. For each appInfo or advertisement element, startElement copies its attributes
 * into fields and endElement builds the matching object from those fields, so the two callbacks
 * must run in that order for each element. Callers read the results through getAppInfos, which
 * sorts the list, and through getAdvertisements.
 */
package unnamed;

import com.sohu.inputmethod.settings.apprecommend.RecommendAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class AppRecommendXmlHandler extends DefaultHandler
{
    private int     versionCode;
    private int     portAdHeight;
    private int     landAdHeight;
    private boolean showAd;
    private String  packageName;
    private String  appName;
    private String  versionName;
    private String  size;
    private String  iconUrl;
    private String  downloadUrl;
    private String  briefDesc;
    private String  detailDesc;
    private String  detailImgs;
    private String  dialogTitle;
    private String  dialogContent;
    private String  adAppName;
    private String  adDownloadUrl;
    private String  adDialogTitle;
    private String  adDialogContent;
    private String  portAdImgUrl;
    private String  landAdImgUrl;
    /**
     * Entries accumulate in document order, and no method here clears them, so parsing a second
     * document with the same handler appends to the first.
     */
    private List    appInfos      = new ArrayList();
    private List    advertisements = new ArrayList();

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        super.characters(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException
    {
        super.endElement(uri, localName, name);
        if (localName.equals("appInfo"))
        {
            RecommendAppInfo aInfo = new RecommendAppInfo();
            aInfo.appName = this.appName;
            aInfo.packageName = this.packageName;
            aInfo.versionName = this.versionName;
            aInfo.versionCode = this.versionCode;
            aInfo.appSize = this.size;
            aInfo.appIconUrl = this.iconUrl;
            aInfo.appDownloadUrl = this.downloadUrl;
            aInfo.appBriefDesc = this.briefDesc;
            aInfo.appDetailDesc = this.detailDesc;
            aInfo.appDetailImages = this.detailImgs;
            aInfo.dialogTitle = this.dialogTitle;
            aInfo.dialogContent = this.dialogContent;
            // The sequence is the list size before adding, so entries get 0, 1, 2 in the order
            // their elements close.
            aInfo.sequence = this.appInfos.size();
            this.appInfos.add(aInfo);
        }

        if (localName.equals("advertisement"))
        {
            AdvertisementInfo aInfo = new AdvertisementInfo();
            aInfo.showAd = this.showAd;
            aInfo.appName = this.adAppName;
            aInfo.downloadUrl = this.adDownloadUrl;
            aInfo.dialogContent = this.adDialogContent;
            aInfo.dialogTitle = this.adDialogTitle;
            aInfo.portAdHeight = this.portAdHeight;
            int landHeight = this.landAdHeight;
            aInfo.portImgUrl = this.portAdImgUrl;
            String landImgUrl = this.landAdImgUrl;
            this.advertisements.add(aInfo);
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
            throws SAXException
    {
        super.startElement(uri, localName, name, attributes);

        if (localName.equals("appInfo"))
        {
            this.appName = attributes.getValue("app_name");
            this.packageName = attributes.getValue("package_name");
            this.versionName = attributes.getValue("version_name");
            // Integer.parseInt throws NumberFormatException when version_code is absent or not
            // numeric, and that exception propagates out of the parse. getValue returns null for
            // any other missing attribute, so those fields become null.
            this.versionCode = Integer.parseInt(attributes.getValue("version_code"));
            this.size = attributes.getValue("size");
            this.iconUrl = attributes.getValue("icon_url");
            this.downloadUrl = attributes.getValue("download_url");
            this.briefDesc = attributes.getValue("brief_desc");
            this.detailDesc = attributes.getValue("detail_desc");
            this.detailImgs = attributes.getValue("detail_imgs");
            this.dialogTitle = attributes.getValue("dialog_title");
            this.dialogContent = attributes.getValue("dialog_content");
        }

        if (localName.equals("advertisement"))
        {
            // Boolean.parseBoolean yields true only for "true" in any letter case, so a missing
            // show_ad means false.
            this.showAd = Boolean.parseBoolean(attributes.getValue("show_ad"));
            this.adAppName = attributes.getValue("app_name");
            this.adDownloadUrl = attributes.getValue("download_url");
            this.adDialogContent = attributes.getValue("dialog_content");
            this.adDialogTitle = attributes.getValue("dialog_title");
            this.portAdHeight = parseHeight(attributes.getValue("port_ad_height"));
            this.landAdHeight = parseHeight(attributes.getValue("land_ad_height"));
            this.portAdImgUrl = attributes.getValue("port_ad_img_url");
            this.landAdImgUrl = attributes.getValue("land_ad_img_url");
        }
    }

    /**
     * Get the list of application information.
     *
     * @return The list of application information.
     */
    public List getAppInfos()
    {
        // Sorts in place by the elements' natural ordering and returns the same list, so the
        // caller sees and can change the handler's own list.
        if (this.appInfos != null)
        {
            Collections.sort(this.appInfos);
        }
        return this.appInfos;
    }

    /**
     * Get the advertisement information.
     *
     * @return The advertisement information.
     */
    public List getAdvertisements()
    {
        // An empty result is reported as null rather than as an empty list, so callers must check
        // for null.
        return ((this.advertisements == null) || this.advertisements.isEmpty()) ? null
                : this.advertisements;
    }

    /**
     * Parse the string value of height into integer pixel measurement.
     *
     * @param value The string value of height.
     * @return The integer pixel measurement.
     */
    private static int parseHeight(String value)
    {
        // Default height is 50 pixels.
        int height = 50;

        if (value == null)
        {
            return height;
        }
        else
        {
            String unit = null;
            int pxIndex = value.indexOf("px");
            // Only a value ending in px is parsed: "30.6px" gives 30.6 + 0.5 = 31.1, truncated to
            // 31, which rounds to nearest. A value without that suffix, such as "40", leaves unit
            // null and returns 50.
            if (value.endsWith("px"))
            {
                // The substring ends at the first px, so it stops at the trailing px only when px
                // occurs once; "12pxpx" yields "12".
                unit = (String)value.subSequence(0, pxIndex);
            }
            // A non-numeric prefix such as "abcpx" throws NumberFormatException, which is caught
            // so the default of 50 stands.
            try
            {
                height = (unit != null) ? (int)(Float.valueOf(unit).floatValue() + 0.5F) : height;
            }
            catch (NumberFormatException e)
            {
                // Failed to parse, make no change to height.
            }
        }
        return height;
    }

}
