/*
 * Unpacks a theme package through the native ThemeExtract engine. Also guesses a theme text file's
 * charset from its first character and re-encodes text line by line. extract makes the native
 * calls in a fixed order: release, open the package, set the target path, then extract.
 * getCharsetEncoding returns a charset name of the kind transferCharset accepts as its source
 * charset.
 */
package com.sohu.inputmethod.thememanager;

import com.sohu.inputmethod.engine.ThemeExtract;
import com.sohu.util.StreamUtil;
import com.sohu.util.ZipUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * 提供主题展开的功能。
 */
public class CustomThemeExtractor {

    /**
     *  展开主题包
     *  返回主题包的展开结果。
     * */
    public static int extract(final String packageFullName, final String targetPath, 
    		final String themeInfoFile) {
        String message = "======> Extract from " + packageFullName + " to " + targetPath + themeInfoFile;
        File packageFile = new File(packageFullName);
        if (packageFile.exists()) {
            try {
            	new File(targetPath + "/" + themeInfoFile).exists();
            	// Called before opening so the native engine starts from a released state; the
            	// open, set-path and extract calls that follow rely on this order.
            	ThemeExtract.nativeRelease();
            	// Code 1 means the package could not be opened; an exception in this block is only
            	// printed and extraction is still attempted.
            	if (!ThemeExtract.nativeOpenThemePackage(packageFullName, 0L, 0L)) {
            		return 1;
            	}
            } catch (Exception e) {
            	e.printStackTrace();
            }
            ThemeExtract.nativeSetTargetPath(targetPath, themeInfoFile);
            boolean result = ThemeExtract.nativeBeginExtract();
            // Code 2 means extraction failed; if the target path plus info-file name exists, it is
            // removed with ZipUtil.deleteDir first.
            if (result == false) {
            	File fail = new File(targetPath + "/" + themeInfoFile);
            	if (fail.exists()) {
                    ZipUtil.deleteDir(fail);
                    return 2;
                }
            	return 2;
            }
            // After a successful extraction, packages whose path contains android_pc_theme are
            // deleted and all others are kept.
            if (packageFullName.contains("android_pc_theme")) {
                packageFile.delete();
            }
        }
        // Returns 0 on success and also when the package file does not exist, so the code alone
        // cannot tell these two cases apart.
        return 0;
    }
    
    /**
     *  判断主题字符集 
     * */
    public static String getCharsetEncoding(String file) {
        // Stays null when file is null or when opening or reading throws.
        String codeType = null;
        if (file != null) {
            FileInputStream fis = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            try {
                fis = new FileInputStream(file);
                inputStreamReader = new InputStreamReader(fis);
                bufferedReader = new BufferedReader(inputStreamReader);
                char[] cRead = new char[1];
                // On an empty file read returns -1 and leaves cRead[0] as the char 0, so the
                // result is GB2312.
                bufferedReader.read(cRead);
                // The reader decodes with the platform default charset, and a leading byte
                // sequence it cannot decode comes back as U+FFFD (65533).
                if (cRead[0] == 65533) {
                    // 首字符读成替换字符时视为 UTF-16
                    codeType = "UTF-16";
                } else {
                	codeType = "GB2312";
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                StreamUtil.closeStream(inputStreamReader);
                StreamUtil.closeStream(bufferedReader);
                StreamUtil.closeStream(fis);
            }
        }
        return codeType;
    }
    
    /**
     *  判断主题字符集 from stream
     * */
    public static String getCharsetEncoding(InputStream stream) {
        // Stays null when stream is null or reading throws; only one character is consumed.
        String codeType = null;
        if (stream != null) {
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            try {
                inputStreamReader = new InputStreamReader(stream);
                bufferedReader = new BufferedReader(inputStreamReader);
                char[] cRead = new char[1];
                bufferedReader.read(cRead);
                if (cRead[0] == 65533) {
                    // 首字符读成替换字符时视为 UTF-16
                    codeType = "UTF-16";
                } else {
                	codeType = "GB2312";
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the reader also closes the caller's stream, so the stream cannot be read
                // again after this call.
                StreamUtil.closeStream(inputStreamReader);
                StreamUtil.closeStream(bufferedReader);
            }
        }
        return codeType;
    }

    /**
     * 转换文件的字符集
     * @param file 要转换的文件
     * @param from 原始的字符集
     * @param to   要转换的字符集
     */
    public static boolean transferCharset(String file, String from, String to) {
    	boolean b = false;
        InputStreamReader inputStreamReader = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedReader in = null;
        BufferedWriter bufferedWriter = null;
        // Output goes to a sibling file named by appending an underscore, for example theme.ini
        // becomes theme.ini_, which then takes the original's place.
        String targetFile = file + "_";
        try {
        	// A null charset on either side means the platform default charset.
        	if (from == null) {
        		inputStreamReader = new InputStreamReader(
        				new FileInputStream(file));
        	} else {
        		inputStreamReader = new InputStreamReader(
        				new FileInputStream(file), from);
        	}
        	
        	if (to == null) {
        		outputStreamWriter = new OutputStreamWriter(
        				new FileOutputStream(targetFile));
        	} else {
        		outputStreamWriter = new OutputStreamWriter(
        				new FileOutputStream(targetFile), to);
        	}
        	in = new BufferedReader(inputStreamReader);
        	bufferedWriter = new BufferedWriter(outputStreamWriter);
        	
	        String s;
	        // readLine drops each line terminator and newLine writes the platform separator, so
	        // CRLF and LF input come out alike and the last line always ends with a separator.
	        while((s = in.readLine()) != null) {
	        	bufferedWriter.write(s, 0, s.length());
	        	bufferedWriter.newLine();
	        }
        	// Streams are closed before the delete and rename so everything is flushed to
        	// targetFile before it replaces the original.
        	StreamUtil.closeStream(bufferedWriter);
        	StreamUtil.closeStream(in);
        	StreamUtil.closeStream(inputStreamReader);
        	StreamUtil.closeStream(outputStreamWriter);
        	File oldFile = new File(file);
            File newFile = new File(targetFile);
            if (oldFile.exists() && newFile.exists()) {
            	// True only when the original was deleted and the new file renamed onto its name;
            	// any exception leaves the result false.
            	if (oldFile.delete() && newFile.renameTo(new File(file))) {
            		b = true;
            	}
            }
        } catch(Exception e) {
        } finally {
        	StreamUtil.closeStream(bufferedWriter);
        	StreamUtil.closeStream(in);
        	StreamUtil.closeStream(inputStreamReader);
        	StreamUtil.closeStream(outputStreamWriter);
        }
        return b;
    }
    
    /**
     * 转换文件的字符集
     * @param inputStream 要转换的输入流
     * @param fromCharset 原始的字符集
     * @param outputFile 输出文件路径
     * @param toCharset 要转换的字符集
     */
    public static boolean transferCharset(InputStream inputStream,
    		String fromCharset, String outputFile, String toCharset) {
        // Same line-by-line copy as the file variant, but it writes straight to outputFile,
        // overwriting it, with no temporary file; the input stream is closed in the finally block.
        InputStreamReader inputStreamReader = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedReader in = null;
        BufferedWriter bufferedWriter = null;
        FileOutputStream outStream = null;
        try {
        	if (fromCharset == null) {
        		inputStreamReader = new InputStreamReader(inputStream);
        	} else {
        		inputStreamReader = new InputStreamReader(inputStream, fromCharset);
        	}
        	
        	outStream = new FileOutputStream(outputFile);
        	
        	if (toCharset == null) {
        		outputStreamWriter = new OutputStreamWriter(outStream);
        	} else {
        		outputStreamWriter = new OutputStreamWriter(outStream, toCharset);
        	}
        	
        	inputStreamReader.getEncoding();
        	in = new BufferedReader(inputStreamReader);
        	bufferedWriter = new BufferedWriter(outputStreamWriter);
        	
	        String s;
	        while((s = in.readLine()) != null) {
	        	bufferedWriter.write(s, 0, s.length());
	        	bufferedWriter.newLine();
	        }
        } catch(Exception e) {
        } finally {
        	StreamUtil.closeStream(bufferedWriter);
        	StreamUtil.closeStream(in);
        	StreamUtil.closeStream(inputStreamReader);
        	StreamUtil.closeStream(outputStreamWriter);
        	StreamUtil.closeStream(outStream);
        }
        return false;
    }
}
