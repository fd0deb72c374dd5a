/*
 * Reports progress on each timer tick: it takes the bytes written since the previous run, makes
 * the current count the new baseline, and passes that difference, the count and the length to
 * every listener; with 3000 and then 5000 bytes written, the second run reports 2000.
 */
package unnamed;

import com.sohu.inputmethod.internet.HttpClients$UploadListener;

import java.util.ArrayList;
import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {

	private ProgressOutputStream progressStream;

	ProgressTimerTask(ProgressOutputStream progressStream) {
		this.progressStream = progressStream;
	}

	@Override
	public final void run() {
		long bytesChangedSinceLastReport = progressStream.bytesWritten - progressStream.lastReported;
		progressStream.lastReported = progressStream.bytesWritten;

		ArrayList<HttpClients$UploadListener> listeners = progressStream.owner.listeners;
		for(HttpClients$UploadListener listener : listeners) {
			listener.onProgressWithTotal(bytesChangedSinceLastReport, progressStream.bytesWritten, progressStream.totalLength);
		}

	}
}
