/*
 * Receives a body copy's Content-Length, the running byte count for each chunk, and the final
 * counts, or zeros when the length is unknown.
 */
package com.sohu.inputmethod.internet;

import java.util.EventListener;

public interface HttpClients$Interfaces$TransferListener extends EventListener {
    public void onSizeKnown(int len);

    public void onProgress(int transfered, int len);

    public void onComplete(int transfered, int len);
}
