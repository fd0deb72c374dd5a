/*
 * Upload body that reports progress while HttpClient writes it: each writeTo wraps the output in a
 * new ProgressOutputStream sized by the content length, starts that stream's one-second timer, and
 * lets InputStreamEntity copy the input through it.
 */
package unnamed;

import com.sohu.inputmethod.internet.HttpClients$UploadListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.entity.InputStreamEntity;

public final class UploadEntity extends InputStreamEntity {

	/**
	 * Package-visible so ProgressOutputStream and ProgressTimerTask iterate it directly.
	 */
	ArrayList<HttpClients$UploadListener> listeners = new ArrayList<HttpClients$UploadListener>();
	private ProgressOutputStream progressStream; 
	public UploadEntity(final InputStream inStream, final long length) {
		super(inStream, length);
	}

	public final void addListener(HttpClients$UploadListener listener) {

		listeners.add(listener);
	}
	
	/**
	 * Stops only the timer of the latest writeTo; before the first writeTo it does nothing.
	 */
	public final void cancelProgress() {

        if (progressStream != null) {
            progressStream.cancelTimer();
        }
	}
	
	@Override
	public final void writeTo(OutputStream outstream) throws IOException {

        progressStream = new ProgressOutputStream(this, outstream, getContentLength());
        progressStream.startTimer();
        super.writeTo(progressStream);
	}

}
