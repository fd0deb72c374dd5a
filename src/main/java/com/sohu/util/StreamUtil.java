package com.sohu.util;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Quiet close of streams and zip files: null is allowed, and a failure to close is ignored.
 */
public class StreamUtil {

	public static void closeStream(Closeable stream) {
		if (stream == null) return;
		try {
			stream.close();
		} catch (IOException e) {
		}
	}

	public static void closeZipFile(ZipFile zipFile) {
		if (zipFile == null) return;
		try {
			zipFile.close();
		} catch (IOException e) {
		}
	}
}
