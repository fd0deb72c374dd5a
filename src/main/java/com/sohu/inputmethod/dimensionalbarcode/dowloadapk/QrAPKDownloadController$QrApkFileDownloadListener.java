package com.sohu.inputmethod.dimensionalbarcode.dowloadapk;

/**
 * Callbacks keyed by download URL. cancelDownload calls onCancel.
 */
public interface QrAPKDownloadController$QrApkFileDownloadListener
{
    public void onPrepare(String url);

    public void onStart(String url, int currentBytes, int totalBytes);

    public void onProgress(String url, int currentBytes, int totalBytes);

    public void onPause(String url, int currentBytes, int totalBytes);

    public void onCancel(String url);

    public void onCancelAll();

    public void onFinish(String url);
}
