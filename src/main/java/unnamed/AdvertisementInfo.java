/*
 * Holds one advertisement entry's values, filled by AppRecommendXmlHandler when an advertisement
 * element closes.
 */
package unnamed;

public final class AdvertisementInfo
{
    public int portAdHeight;
    public boolean showAd;
    public String appName;
    public String downloadUrl;
    public String dialogTitle;
    public String dialogContent;
    public String portImgUrl;

}
