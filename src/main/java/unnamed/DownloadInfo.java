/*
 * Mutable holder for one download_info row, filled and consumed by DownloadDao.
 */
package unnamed;

public final class DownloadInfo
{
    public String packageName;
    public int versionCode;
    public String downloadUrl;
    public String localPath;
    public int status;
    public int totalBytes;
    public int currentBytes;
}
