/*
 * Progress event with mutable downloaded and total counts; both stay 0 until their setters are
 * called.
 */
package unnamed;

import java.util.EventObject;

public final class DownloadProgressEvent extends EventObject {
    private int downloaded;
    private int totalSize;
	
	public final int getDownloaded() {
		return downloaded;
	}
	public final void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}
	public final int getTotalSize() {
		return totalSize;
	}
	public final void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
	
	public DownloadProgressEvent(Object obj){
		super(obj);
	}
}
