/*
 * Releases one media entry by id from PlatformView's shared map, then sends message 21 to the
 * IME's handler.
 */
package unnamed;

import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.multimedia.SogouMedia;
import com.sohu.inputmethod.platform.PlatformView;

public final class MediaReleaseTask implements Runnable {
    private SogouIME ime;
    private int mediaId;
    private boolean forceRelease;

    public MediaReleaseTask(SogouIME sogouIME, int i) {
        this.ime = sogouIME;
        this.mediaId = i;
        this.forceRelease = true;
    }

    public final void run() {
        // The lookup, release and removal all run under the map's lock, so they act as one step.
        synchronized (PlatformView.mediaMap) {
            if (PlatformView.mediaMap.containsKey(this.mediaId)) {
                SogouMedia sogouMedia = (SogouMedia) PlatformView.mediaMap.get(this.mediaId);
                // A null entry is removed without a release. A non-null entry is removed only when
                // releaseMedia returns true; forceRelease is always true from the constructor.
                if (sogouMedia != null ? SogouIME.instance.releaseMedia(sogouMedia, this.forceRelease) : true) {
                    PlatformView.mediaMap.remove(Integer.valueOf(this.mediaId));
                }
            }
        }
        // Sent even when no entry matched the id.
        SogouIME.getMessageHandler(this.ime).sendEmptyMessage(21);
    }
}
