/*
 * Loads a native theme-extraction library once, when the class is first initialized, and declares
 * the native entry points into it. The static block initializes Environment with the application
 * context before loading, because both the library path and the directory it is copied into are
 * read from Environment. Any copy or load failure is swallowed, so the class still initializes;
 * native calls then fail with UnsatisfiedLinkError.
 */
package com.sohu.inputmethod.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.SogouAppApplication;
import com.sohu.util.StreamUtil;
import com.sohu.util.ZipUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

public class ThemeExtract {
	
	static {
		Environment.initInstance(SogouAppApplication.appContext);
		loadThemeExtractLibrary(SogouAppApplication.appContext);
	}
	
	/**
	 * 加载主题抽取的动态库
	 * @param context
	 */
	private static void loadThemeExtractLibrary(Context context){
		String dataDirPath = Environment.dictDir;
		String libraryPath = Environment.themeExtractDir;
		File file = new File(libraryPath);
		// The bundled asset is copied only when the library file is absent, is not a regular file,
		// or is zero bytes long. An existing non-empty file is reused as it is.
		if(!file.exists() || !file.isFile() || file.length() == 0L){
			InputStream is = null;
			AssetManager assetManager = context.getAssets();
			try {
				is = assetManager.open("raw/theme_extract");
				// Hands the asset stream to ZipUtil, which writes it under the dictionary
				// directory with the name theme_extract.
				ZipUtil.outputFile(is, dataDirPath, "theme_extract");
			} catch(Resources.NotFoundException e){
			} catch (IOException e) {
			} finally{
				// Runs in finally so the asset stream is released even when opening or writing
				// throws.
				StreamUtil.closeStream(is);
			}
		}
		try {
			// Runs even when the copy above failed. A load error is caught here, so static
			// initialization does not abort.
			System.load(libraryPath);
		} catch (UnsatisfiedLinkError e) {
			// 载入native失败
		}
		
	}
	
	public static native boolean nativeThemeIsOK();
	
	public static native boolean nativeOpenThemePackage(
			String fileName, 
			long length,
			long offset
		);
	
	public static native boolean nativeOpenThemeData(
			FileDescriptor fd, 
			long length, 
			long offset, 
			int themeWidth,
			int themeHeight,
			boolean is3DTheme
		);
	
	public static native boolean nativeOpenThemeData(
			byte[] data, 
			long length, 
			long offset,
			long themeIdLgh,
			boolean is3DTheme
		);
	
	public static native boolean nativeSetTargetPath(String themeFileName, String targetPath);
	
	public static native boolean nativeBeginExtract();
	
	public static native void nativeRelease();
}
