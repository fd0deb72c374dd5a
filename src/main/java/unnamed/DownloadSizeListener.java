/*
 * Turns each progress callback into an InternetConnection download event bound to the stored
 * connection, copying the downloaded count, fires it through the connection, and then calls
 * InternetConnection.logProgress twice.
 */
package unnamed;

import com.sohu.inputmethod.internet.HttpClients$SizeListener;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.InternetConnection$DownloadEvent;

public final class DownloadSizeListener implements HttpClients$SizeListener{

	private InternetConnection connection = null;

	public DownloadSizeListener(InternetConnection connection){
		this.connection = connection;
	}
	
	@Override
	public final void onDownloadProgress(DownloadProgressEvent event) {
		InternetConnection$DownloadEvent downloadEvent = new InternetConnection$DownloadEvent(this.connection, this);
		downloadEvent.setProgress(event.getDownloaded());
		InternetConnection$DownloadEvent.setTotalSize();
		InternetConnection.fireDownloadEvent(this.connection, downloadEvent);
		
		InternetConnection.logProgress();
		InternetConnection.logProgress();
	}
}
