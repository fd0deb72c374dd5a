/*
 * Collects application entries and advertisements from a SAX parse. startElement reads the
 * attributes of each appInfo or advertisement element into instance fields. endElement copies
 * those fields into a new PlatformAppInfo or PlatformAdvertisement and adds it to a list. The
 * values of one element therefore live in fields shared by the two callbacks until its end tag
 * arrives. Callers read the lists after parsing; getAdvertisements gives null rather than an empty
 * list.
 */
package unnamed;

import com.sohu.inputmethod.platform.PlatformAppInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class AppListXmlParser
extends DefaultHandler
{
    private List appInfos;
    private String appName;
    private List advertisements;
    private String adAppName;
    private String adDialogContent;
    private String adDialogTitle;
    private String adDownloadUrl;
    private String briefDesc;
    private String detailDesc;
    private String detailImgs;
    private String downloadUrl;
    private String iconUrl;
    private boolean installed;
    private int landAdHeight;
    private int needRoot;
    private String packageName;
    private int portAdHeight;
    private int versionCode;
    private String versionName;
    private String size;

    public AppListXmlParser()
    {
        appInfos = new ArrayList();
        advertisements = new ArrayList();
    }

    public final void characters(char ch[], int start, int length)
        throws SAXException
    {
        super.characters(ch, start, length);
    }

    public final void endElement(String uri, String localName, String qName)
        throws SAXException
    {
        super.endElement(uri, localName, qName);
        // Elements are matched by local name, which a SAX parser only fills in when it processes
        // namespaces.
        if(localName.equals("appInfo")) 
        {
            PlatformAppInfo appinfo = new PlatformAppInfo();
            appinfo.appName = appName;
            appinfo.packageName = packageName;
            appinfo.versionName = versionName;
            appinfo.versionCode = versionCode;
            appinfo.appSize = size;
            appinfo.needRoot = needRoot;
            appinfo.iconUrl = iconUrl;
            appinfo.downloadUrl = downloadUrl;
            appinfo.briefDesc = briefDesc;
            appinfo.detailDesc = detailDesc;
            appinfo.detailImages = detailImgs;
            // Each appInfo end tag adds one entry, so the list follows document order.
            appInfos.add(appinfo);
        }
        if(localName.equals("advertisement"))
        {
            // Values come from the last advertisement start tag read; if two such start tags come
            // before an end tag, the later one's values are used.
            PlatformAdvertisement advertisement = new PlatformAdvertisement();
            advertisement.installed = installed;
            advertisement.localPath = adAppName;
            advertisement.packageName = adDownloadUrl;
            advertisement.url = adDialogContent;
            advertisement.versionName = adDialogTitle;
            advertisement.height = portAdHeight;
            int landHeight = landAdHeight;
            advertisement.imageUrl = portAdImgUrl;
            String landImgUrl = landAdImgUrl;
            advertisements.add(advertisement);
        }
    }

    public final void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        if(localName.equals("appInfo"))
        {
            appName = attributes.getValue("app_name");
            packageName = attributes.getValue("package_name");
            versionName = attributes.getValue("version_name");
            // version_code is required: a missing attribute hands null to Integer.parseInt, and a
            // non-number throws NumberFormatException, which propagates out of the parse.
            versionCode = Integer.parseInt(attributes.getValue("version_code"));
            size = attributes.getValue("size");
            // need_root defaults to 0 and is parsed only when present and non-empty; absent gives
            // 0, "1" gives 1.
            needRoot = 0;
            if(attributes.getValue("need_root") != null && !attributes.getValue("need_root").equals(""))
                needRoot = Integer.parseInt(attributes.getValue("need_root"));
            iconUrl = attributes.getValue("icon_url");
            downloadUrl = attributes.getValue("download_url");
            briefDesc = attributes.getValue("brief_desc");
            detailDesc = attributes.getValue("detail_desc");
            detailImgs = attributes.getValue("detail_imgs");
            String dialogTitle = attributes.getValue("dialog_title");
            String dialogContent = attributes.getValue("dialog_content");
        }
        if(localName.equals("advertisement"))
        {
            // Boolean.parseBoolean gives true only for "true" in any letter case; a missing or
            // other value gives false.
            installed = Boolean.parseBoolean(attributes.getValue("show_ad"));
            adAppName = attributes.getValue("app_name");
            adDownloadUrl = attributes.getValue("download_url");
            adDialogContent = attributes.getValue("dialog_content");
            adDialogTitle = attributes.getValue("dialog_title");
            // Heights go through parseHeight, so "48px" becomes 48 and a missing or unit-less
            // value becomes 50.
            portAdHeight = parseHeight(attributes.getValue("port_ad_height"));
            landAdHeight = parseHeight(attributes.getValue("land_ad_height"));
            portAdImgUrl = attributes.getValue("port_ad_img_url");
            landAdImgUrl = attributes.getValue("land_ad_img_url");
        }
    }

    /**
     * Returns the parser's own list, not a copy.
     */
    public final List getAppInfos()
    {
        return appInfos;
    }

    /**
     * Returns null when no advertisement was added, so callers must check for null rather than
     * emptiness.
     */
    public final List getAdvertisements()
    {
        if(advertisements == null || advertisements.isEmpty())
            return null;
        else
            return advertisements;
    }

    // Parses values like "48px", rounding to the nearest pixel; anything else yields 50.
    private static int parseHeight(String value)
    {
        int defaultHeight = 50;
        if(value == null)
            return 50;
        Object number = null;
        // Only the text before the first "px" is used: "48.6px" gives 48.6, plus 0.5 is 49.1, cast
        // to 49.
        if(value.endsWith("px"))
            number = value.subSequence(0, value.indexOf("px"));
        int height = defaultHeight;
        if(number != null) {
            try {
                height = (int)((Float.valueOf(number.toString()).floatValue())+0.5F);
            }catch(NumberFormatException e) {
                height = defaultHeight;
            }
        }
        return height;
    }

    private String portAdImgUrl;
    private String landAdImgUrl;
}
