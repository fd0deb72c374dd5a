/*
 * Downloads a list of image URLs into the recommended-advertisement folder and reports progress to
 * an optional ForegroundWindowListener. startRequest and onPrepare only forward to the listener.
 * stopRequest signals onWorkStart, runs downloadFiles on the calling thread, and passes its 43 or
 * 44 code to onResult. onPause cancels and finishes the shared InternetConnection, sends onSuspend
 * and clears the listener, so later callbacks notify nobody.
 */
package unnamed;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.internet.Request.WorkProcessInterface;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;
import com.sohu.util.FileOperator;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class AdImageLoader implements Request.WorkProcessInterface {

	/**
	 * Raw list expected to hold URL strings, since each element is cast to String in
	 * downloadFiles.
	 */
	private List fileUrls = null;

	/**
	 * Last code from downloadFiles, 43 or 44; it stays 0 until stopRequest runs.
	 */
	private int resultCode = 0;

	private Context context;
	private InternetConnection connection;
	private ForegroundWindowListener listener;

	public AdImageLoader(Context contextC, List list) {
		context = contextC;
		connection = new InternetConnection(context, Environment.messageTmpXml);
		fileUrls = list;
	}

	@Override
	public void setForegroundListener(ForegroundWindowListener callBack) {
		listener = callBack;
	}

	@Override
	public void startRequest(Request request) {
		if (listener != null) {
			listener.onStart2();
		}
	}

	@Override
	public void stopRequest(Request request) {
		if (listener != null) {
			listener.onWorkStart();
		}

		resultCode = downloadFiles();

		if (listener != null) {
			listener.onResult(resultCode);
		}
	}

	@Override
	public void onPrepare() {
		if (listener != null) {
			listener.onComplete();
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onPause() {
		connection.cancelRequest();
		connection.finishRequest();

		if (listener != null) {
			listener.onSuspend();
			// Cleared after suspending, so a later stopRequest or onPrepare sends no further
			// callbacks.
			listener = null;
		}
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	@Override
	public void onRequestFinished(Request request) {

	}

	// 43 when every file is present, 44 when a download failed
	private int downloadFiles() {
		int result = 44;
		String path = "";
		// A null or empty list returns 44 at once, so an empty request counts as a failure.
		if (fileUrls != null && fileUrls.size() != 0) {
			// Any runtime exception, such as a non-String element, lands in the empty catch below
			// and leaves result at 44.
			try {
				int count = fileUrls.size();
				FileOperator.createDirectory(Environment.recommendAdvertisementDir, true, false);
				for (int i = 0; i < count; i++) {
					String skinUrl = (String) fileUrls.get(i);
					// The local name is the text after the last '/', so ".../ads/banner.png"
					// becomes banner.png; a URL without '/' keeps its whole text.
					String name = skinUrl.substring(skinUrl.lastIndexOf('/') + 1);
					path = Environment.recommendAdvertisementDir + name;
					File file = new File(path);
					// Files already on disk are skipped, so repeated runs fetch only missing
					// images; two URLs ending in the same name share one file.
					if (!file.exists() || !file.isFile()) {
						// Only a return of 24 continues the loop; any other code stops with 44 and
						// keeps the files fetched so far.
						if (connection.downloadFileAlt(skinUrl, path) == 24) {
							try {
								// Makes the file readable and writable by all users; if chmod
								// throws, the whole load reports 44.
								Environment.runAndWait(new String[] {"chmod", "666", path});
							} catch (IOException e) {
								e.printStackTrace();
								return 44;
							}
						} else {
							return 44;
						}
					}
				}
				// Reached only when every URL was already present or was downloaded.
				result = 43;
			} catch (Exception exception) {
			}
		} else {
			return 44;
		}

		return result;
	}
}
