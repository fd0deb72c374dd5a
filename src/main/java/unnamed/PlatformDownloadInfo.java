package unnamed;

/**
 * Mutable record of one download row. DownloadInfoDao reads and writes its public fields directly.
 */
public final class PlatformDownloadInfo {
    /**
     * Leaves localPath null. status comes before totalBytes here.
     */
    public PlatformDownloadInfo(String packageName, int versionCode,
                         String downloadUrl, int status, int totalBytes, int currentBytes) {
        super();
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.downloadUrl = downloadUrl;
        this.status = status;
        this.totalBytes = totalBytes;
        this.currentBytes = currentBytes;
    }

    public PlatformDownloadInfo() {
        super();
    }

    public String packageName;

    public int versionCode;

    public String downloadUrl;

    public String localPath;

    public int status;

    public int totalBytes;

    public int currentBytes;
}
