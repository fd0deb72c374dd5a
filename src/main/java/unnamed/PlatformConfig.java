/*
 * Plain data holder with public fields for an application entry, its ad heights and lists of app
 * infos and advertisements; it has no logic, and fields stay null or zero until a caller sets
 * them.
 */
package unnamed;

import java.util.ArrayList;

public final class PlatformConfig
{

    public PlatformConfig()
    {
    }

    public String appName;
    public String packageName;
    public int appVersionCode;
    public String versionName;
    public String size;
    public String iconUrl;
    public String downloadUrl;
    public int needRoot;
    public String briefDesc;
    public String detailDesc;
    public String detailImgs;
    public int sortOrder;
    public int portAdHeight;
    public int landAdHeight;
    public ArrayList appInfos;
    public ArrayList advertisements;
    public String landAdImgUrl;
}
