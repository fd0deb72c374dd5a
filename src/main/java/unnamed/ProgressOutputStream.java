/*
 * Passes bytes to the wrapped stream, counting them and calling every listener of the owning
 * UploadEntity with the count and total on each write; a daemon Timer also runs ProgressTimerTask
 * every second, starting one second after startTimer.
 */
package unnamed;

import com.sohu.inputmethod.internet.HttpClients$UploadListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

final class ProgressOutputStream extends FilterOutputStream {

    final UploadEntity owner;
	final long totalLength;
	long bytesWritten = 0;
    long lastReported = bytesWritten;
	
    private TimerTask reportTask = null;
	private Timer timer = null;
	
	@Override
	public final void write(byte[] a) throws IOException {
		// Goes through the three-argument write, so the array is sent as one block and counted
		// once.
		write(a, 0, a.length);
	}
	public ProgressOutputStream(UploadEntity owner, OutputStream out, long length) {

		super(out);
		this.owner = owner;
		this.totalLength = length;
		timer = new Timer(true);
		reportTask = new ProgressTimerTask(this);
	}
	
    public final void cancelTimer() {

        if (timer != null) {
            timer.cancel();
        }
    }
    
    public final void startTimer() {

        if (timer != null) {
            // Timer.schedule throws IllegalStateException if the timer was cancelled or the task
            // was already scheduled, so call this once, before any cancel.
            timer.schedule(reportTask, 1000, 1000);
        }
    }
	
	@Override
	public final void write(byte[] buffer, int offset, int count) throws IOException {

		out.write(buffer, offset, count);
		bytesWritten += count;
		
	    // Equality is the only stop test: with a total of 2048, two 1024-byte writes cancel the
	    // timer on the second write, while a negative length never matches and leaves the timer to
	    // cancelTimer.
	    if (bytesWritten == totalLength) {
	        timer.cancel();
	    }
	    
	    ArrayList<HttpClients$UploadListener> listeners = owner.listeners;
		for(HttpClients$UploadListener listener : listeners) {
	        listener.onProgress(bytesWritten, totalLength);
		}
	}
	
	@Override
	public final void write(int oneByte) throws IOException {
		super.write(oneByte);
		bytesWritten++;

    	if (bytesWritten == totalLength) {
    		timer.cancel();
    	}
    	
	    ArrayList<HttpClients$UploadListener> listeners = owner.listeners;
		for(HttpClients$UploadListener listener : listeners) {
			listener.onProgress(bytesWritten, totalLength);
		}
    }
}
