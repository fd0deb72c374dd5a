package com.sohu.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Static zip helpers: pack a directory or a list of files, unpack a zip into a directory, write a
 * stream out to a file, and delete a directory tree.
 */
public class ZipUtil {

	private static final int BUFFER_SIZE = 8192;

	/** Unpacks every entry of the zip at zipPath into targetDir; false when it cannot be read. */
	public static boolean UnZipFile(String zipPath, String targetDir) {
		return UnZipFile(zipPath, targetDir, null);
	}

	/**
	 * Unpacks the zip at zipPath into targetDir, leaving out the entry named skipName (the local
	 * file of that name is kept).
	 */
	public static boolean UnZipFile(String zipPath, String targetDir, String skipName) {
		if (zipPath == null || targetDir == null) return false;
		File zip = new File(zipPath);
		if (!zip.isFile()) return false;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zip);
			File root = new File(targetDir);
			String rootPath = root.getCanonicalPath() + File.separator;
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName();
				if (skipName != null && (name.equals(skipName) || name.endsWith("/" + skipName))) {
					continue;
				}
				File out = new File(root, name);
				if (!out.getCanonicalPath().startsWith(rootPath)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				InputStream in = null;
				try {
					in = zipFile.getInputStream(entry);
					writeFile(in, out);
				} finally {
					StreamUtil.closeStream(in);
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			StreamUtil.closeZipFile(zipFile);
		}
	}

	/** Writes the stream out to dir/fileName, making dir when it is missing. */
	public static void outputFile(InputStream in, String dir, String fileName) throws IOException {
		writeFile(in, new File(dir, fileName));
	}

	/** Packs the files of dir (and its subdirectories, with paths relative to dir) into zip. */
	public static void makeDirectoryToZip(File dir, File zip, String comment, int level)
			throws IOException {
		makeDirectoryToZip(dir, zip, comment, level, null);
	}

	/** As above, packing only the files that filter accepts (all when it is null). */
	public static void makeDirectoryToZip(File dir, File zip, String comment, int level,
			FilenameFilter filter) throws IOException {
		ZipOutputStream out = null;
		try {
			out = openZip(zip, comment, level);
			addDirectory(out, dir, "", filter);
			out.finish();
		} finally {
			StreamUtil.closeStream(out);
		}
	}

	/** Packs the files at the given paths into zip, each under its own name. */
	public static void makeFilesToZip(List<String> paths, File zip, String comment, int level)
			throws IOException {
		ZipOutputStream out = null;
		try {
			out = openZip(zip, comment, level);
			for (String path : paths) {
				File f = new File(path);
				if (f.isFile()) {
					addFile(out, f, f.getName());
				}
			}
			out.finish();
		} finally {
			StreamUtil.closeStream(out);
		}
	}

	/** Deletes a file, or a directory with all it holds. */
	public static boolean deleteDir(File dir) {
		return FileOperator.deleteDir(dir);
	}

	private static ZipOutputStream openZip(File zip, String comment, int level) throws IOException {
		File parent = zip.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.setLevel(level);
		if (comment != null) {
			out.setComment(comment);
		}
		return out;
	}

	private static void addDirectory(ZipOutputStream out, File dir, String prefix,
			FilenameFilter filter) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) {
				addDirectory(out, f, prefix + f.getName() + "/", filter);
			} else if (filter == null || filter.accept(dir, f.getName())) {
				addFile(out, f, prefix + f.getName());
			}
		}
	}

	private static void addFile(ZipOutputStream out, File f, String name) throws IOException {
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(f));
			out.putNextEntry(new ZipEntry(name));
			byte[] buffer = new byte[BUFFER_SIZE];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.closeEntry();
		} finally {
			StreamUtil.closeStream(in);
		}
	}

	private static void writeFile(InputStream in, File out) throws IOException {
		File parent = out.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(out);
			byte[] buffer = new byte[BUFFER_SIZE];
			int n;
			while ((n = in.read(buffer)) != -1) {
				os.write(buffer, 0, n);
			}
			os.flush();
		} finally {
			StreamUtil.closeStream(os);
		}
	}
}
