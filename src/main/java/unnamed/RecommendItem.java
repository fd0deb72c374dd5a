package unnamed;

/**
 * Data for one recommended application. The natural order uses sortOrder alone, and equals is the
 * identity from Object. Two items with the same sortOrder therefore compare as 0, and a sorted set
 * or map keeps only one of them.
 */
public final class RecommendItem implements Comparable
{
    /**
     * The title of the application.
     */
    private String  title;

    /**
     * The app name.
     */
    private String  appName;

    /**
     * The URL for the icon to be downloaded.
     */
    private String  iconUrl;

    /**
     * Version name of the application.
     */
    private String  versionName;

    /**
     * Text presentation of the size of this application.
     */
    private String  size;

    /**
     * The brief description of this application.
     */
    private String  briefDesc;

    /**
     * The detail description of this application.
     */
    private String  detailDesc;

    /**
     * The detail images of this application.
     */
    private String  detailImgs;

    /**
     * The dialog's title.
     */
    private String  dialogTitle;

    /**
     * The dialog's detail content.
     */
    private String  dialogContent;

    /**
     * The package name of the application.
     */
    private String  packageName;

    /**
     * Version code of the application.
     */
    private int     versionCode;

    /**
     * Sorting order of the application.
     */
    private int     sortOrder;

    /**
     * Flag to indicate whether this recommended application is enabled.
     */
    private boolean enabled      = true;

    /**
     * Passing anything other than a RecommendItem throws ClassCastException; passing null throws
     * NullPointerException.
     */
    @Override
    public int compareTo(Object another)
    {
        int thisOrder = this.sortOrder;
        int anotherOrder = ((RecommendItem)another).sortOrder;

        // Explicit comparisons cannot overflow the way subtracting extreme int values can. For
        // example, 3 against 7 gives -1, and 7 against 7 gives 0.
        return (thisOrder > anotherOrder) ? 1 : ((thisOrder < anotherOrder) ? -1 : 0);
    }

    /**
     * Get the title of the recommended application.
     *
     * @return The title of the recommended application.
     */
    public String getTitle()
    {
        // These accessors store and return values unchanged; none of them checks for null or empty
        // strings.
        return this.title;
    }

    /**
     * Set the title of the recommended application.
     *
     * @param title New title of the recommended application.
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Get the URL of the icon of the recommended application.
     *
     * @return The URL of the icon.
     */
    public String getIconUrl()
    {
        return this.iconUrl;
    }

    /**
     * Set the URL of the icon of the recommended application.
     *
     * @param iconUrl The URL of the icon of the recommended application.
     */
    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    /**
     * Get the text representation of the size of this recommended application.
     *
     * @return The text representation of the size.
     */
    public String getSize()
    {
        return this.size;
    }

    /**
     * Set the text representation of the size of this recommended application.
     *
     * @param size The text representation of the size.
     */
    public void setSize(String size)
    {
        this.size = size;
    }

    /**
     * Get the package name of this recommended application.
     *
     * @return The package name of the application.
     */
    public String getPackageName()
    {
        return this.packageName;
    }

    /**
     * Set the package name of this recommended application.
     *
     * @param packageName The package name of the application.
     */
    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    /**
     * Get the version name of this application.
     *
     * @return The version name.
     */
    public String getVersionName()
    {
        return this.versionName;
    }

    /**
     * Set the version name of this application.
     *
     * @param versionName The version name.
     */
    public void setVersionName(String versionName)
    {
        this.versionName = versionName;
    }

    /**
     * Get the brief description of the application.
     *
     * @return The brief description of the application.
     */
    public String getBriefDesc()
    {
        return this.briefDesc;
    }

    /**
     * Set the brief description of the application.
     *
     * @param briefDesc The brief description of the application.
     */
    public void setBriefDesc(String briefDesc)
    {
        this.briefDesc = briefDesc;
    }

    /**
     * Set the sorting order of this application.
     *
     * @param sequence The sorting order of this application.
     */
    public void setSortOrder(int sequence)
    {
        // There is no getter for this value; compareTo is its only reader.
        this.sortOrder = sequence;
    }

    /**
     * Get the version code of this application.
     *
     * @return The version code.
     */
    public int getVersionCode()
    {
        return this.versionCode;
    }

    /**
     * Set the version code of this application.
     *
     * @param versionCode The version code.
     */
    public void setVersionCode(int versionCode)
    {
        this.versionCode = versionCode;
    }

    /**
     * Get the detail description of this application.
     *
     * @return The detail description.
     */
    public String getDetailDesc()
    {
        return this.detailDesc;
    }

    /**
     * Set the detail description of this application.
     *
     * @param detailDesc The detail description.
     */
    public void setDetailDesc(String detailDesc)
    {
        this.detailDesc = detailDesc;
    }

    /**
     * Get the detail images of this application.
     *
     * @return The detail images.
     */
    public String getDetailImgs()
    {
        return this.detailImgs;
    }

    /**
     * Set the detail images of this application.
     *
     * @param detailImgs The detail images.
     */
    public void setDetailImgs(String detailImgs)
    {
        this.detailImgs = detailImgs;
    }

    /**
     * Get the title displayed in the dialog.
     *
     * @return The title displayed in the dialog.
     */
    public String getDialogTitle()
    {
        return this.dialogTitle;
    }

    /**
     * Set the title displayed in the dialog.
     *
     * @param dialogTitle The title displayed in the dialog.
     */
    public void setDialogTitle(String dialogTitle)
    {
        this.dialogTitle = dialogTitle;
    }

    /**
     * Get the detail content displayed in the dialog.
     *
     * @return The detail content displayed in the dialog.
     */
    public String getDialogContent()
    {
        return this.dialogContent;
    }

    /**
     * Set the detail content displayed in the dialog.
     *
     * @param dialogContent The detail content displayed in the dialog.
     */
    public void setDialogContent(String dialogContent)
    {
        this.dialogContent = dialogContent;
    }

    /**
     * Flag indicating whether the application is enabled.
     *
     * @return A value indicating whether the application is enabled.
     */
    public boolean isEnabled()
    {
        // True for every new item until disable is called.
        return this.enabled;
    }

    /**
     * Disable the application.
     */
    public void disable()
    {
        // Disabling is one-way; no method here re-enables an item.
        this.enabled = false;
    }

    /**
     * Get the app name of the application.
     *
     * @return The app name.
     */
    public String getAppName()
    {
        return this.appName;
    }

    /**
     * Set the app name of the application.
     *
     * @param appName The app name of the application.
     */
    public void setAppName(String appName)
    {
        this.appName = appName;
    }

}
