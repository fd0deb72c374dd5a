/*
 * Receives upload progress as long byte counts: transferred against a length, or against a total
 * and a length.
 */
package com.sohu.inputmethod.internet;

import java.util.EventListener;

public interface HttpClients$UploadListener extends EventListener {
    public void onProgress(long transfered, long len);

    public void onProgressWithTotal(long transfered, long total, long len);
}
