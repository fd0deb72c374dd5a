package com.sohu.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static file helpers: make, copy, rename, clear and delete files and directories. Failures are
 * reported through the boolean result, never thrown.
 */
public class FileOperator {

	/** Makes the directory (with its parents when recursive is set). */
	public static boolean createDirectory(String path, boolean recursive) {
		return createDirectory(path, recursive, false);
	}

	/**
	 * Makes the directory (with its parents when recursive is set); when clearOld is set, a
	 * directory already there is deleted with its contents first.
	 */
	public static boolean createDirectory(String path, boolean recursive, boolean clearOld) {
		if (path == null) return false;
		File dir = new File(path);
		if (dir.exists()) {
			if (clearOld || !dir.isDirectory()) {
				deleteDir(dir);
			} else {
				return true;
			}
		}
		return recursive ? dir.mkdirs() : dir.mkdir();
	}

	/** Copies the file at src to the file at dest (its parent directories are made). */
	public static boolean copyFile(String src, String dest) {
		if (src == null || dest == null) return false;
		File from = new File(src);
		if (!from.isFile()) return false;
		File to = new File(dest);
		File parent = to.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			StreamUtil.closeStream(in);
			StreamUtil.closeStream(out);
		}
	}

	/** Copies the file at src into the directory destDir under the name destName. */
	public static boolean copyFile(String src, String destDir, String destName) {
		if (destDir == null || destName == null) return false;
		return copyFile(src, new File(destDir, destName).getPath());
	}

	/** Renames (moves) from to to; a file already at to is replaced. */
	public static boolean renameFile(String from, String to) {
		if (from == null || to == null) return false;
		File src = new File(from);
		if (!src.exists()) return false;
		File dest = new File(to);
		if (dest.exists()) {
			deleteDir(dest);
		}
		if (src.renameTo(dest)) return true;
		return copyFile(from, to) && src.delete();
	}

	/** Deletes the files of dir that filter accepts (all of them when filter is null). */
	public static boolean clearDir(File dir, FilenameFilter filter) {
		if (dir == null || !dir.isDirectory()) return false;
		File[] files = filter == null ? dir.listFiles() : dir.listFiles(filter);
		if (files == null) return false;
		boolean ok = true;
		for (File f : files) {
			if (!deleteDir(f)) ok = false;
		}
		return ok;
	}

	/** Deletes a plain file. */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) return false;
		if (file.isDirectory()) return false;
		return file.delete();
	}

	/** Deletes a file, or a directory with all it holds. */
	public static boolean deleteDir(File dir) {
		if (dir == null || !dir.exists()) return false;
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteDir(f);
				}
			}
		}
		return dir.delete();
	}
}
