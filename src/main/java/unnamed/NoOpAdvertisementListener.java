/*
 * Transfer listener whose size, progress and completion callbacks do nothing; the theme
 * advertisement task registers it on its connection before downloading a picture.
 */
package unnamed;

import com.sohu.inputmethod.internet.HttpClients$Interfaces$TransferListener;
import com.sohu.inputmethod.internet.HttpClients;

/**
 * 没有实际操作的进度监听
 *
 */
final class NoOpAdvertisementListener implements HttpClients$Interfaces$TransferListener {

    @Override
    public void onSizeKnown(int totalSize) {}

    @Override
    public void onProgress(int current, int total) {}

    @Override
    public void onComplete(int current, int total) {}

}
