/*
 * Receives an event carrying the downloaded and total byte counts while a body is copied.
 */
package com.sohu.inputmethod.internet;

import java.util.EventListener;

import unnamed.DownloadProgressEvent;

public interface HttpClients$SizeListener extends EventListener {
    public void onDownloadProgress(DownloadProgressEvent evt);
}
