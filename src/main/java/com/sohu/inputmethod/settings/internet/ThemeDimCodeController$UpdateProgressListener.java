/*
 * Callback interface through which a theme download reports numeric status codes, sizes and the
 * resulting file name.
 */
package com.sohu.inputmethod.settings.internet;

/**
 * 主题定制下载进度监听器。
 */
public interface ThemeDimCodeController$UpdateProgressListener {
    public void onProgress(int status, int totalSize, int currentSize);

    public void onStatus(int status, String file, boolean isReady);
}
