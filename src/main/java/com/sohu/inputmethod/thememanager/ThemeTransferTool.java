/*
 * Rescales a theme's PNG images to a target screen size, packs a theme directory into a zip, and
 * makes sure the default theme is unpacked. resizeTheme(path) reads the target size from the
 * theme's layout/config.ini and hands the res/ directory to the overloads. Those scale each listed
 * image from a 720 source size and write it back. checkDefaultThemePath chains the steps: it
 * extracts the system theme package into the default theme path, then resizes it.
 */
package com.sohu.inputmethod.thememanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.ui.ThemeUtils;
import com.sohu.util.INIFile;
import com.sohu.util.INIFile$Builder;
import com.sohu.util.StreamUtil;
import com.sohu.util.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

/**
 * 主题转换类。
 */
public class ThemeTransferTool {
    /**
     * 16 KB scratch buffer given to BitmapFactory through inTempStorage and reused for every
     * decode in one resize pass.
     */
    private static final int FILE_BUFFER_SIZE = 1024 * 16;
    
    /**
     * Base names, without the .png extension, of the images resizeTheme rescales; a name with no
     * file in the resource directory is skipped.
     */
    private static String[] themeImageNames = {
    	"back",
    	"back_p",
    	"backspace",
    	"backspace_p",
    	"logo",
    	"bg",
    	"bg1",
    	"bg_multimedia",
    	"bg_voice",
    	"button_more_candidate",
    	"close",
    	"close_association",
    	"cloud_baby",
    	"cloud_mother",
    	"cloud_tip",
    	"contact_sign",
    	"down",
    	"edit_copy",
    	"edit_paste",
    	"edit_select_all",
    	"enter",
    	"enter_p",
    	"filter",
    	"filter_s",
    	"ime_function_edit_down",
    	"ime_function_edit_down_s",
    	"ime_function_edit_left",
    	"ime_function_edit_left_s",
    	"ime_function_edit_right",
    	"ime_function_edit_right_s",
    	"ime_function_edit_up",
    	"ime_function_edit_up_s",
    	"ime_switch_bihua",
    	"ime_switch_en9",
    	"ime_switch_en26",
    	"ime_switch_hw",
    	"ime_switch_pinyin9",
    	"ime_switch_pinyin26",
    	"lock",
    	"lock_n",
    	"lock_s",
    	"lock_p",
    	"lock_s_p",
    	"more",
    	"no_back",
    	"no_down",
    	"no_more",
    	"no_predict",
    	"no_up",
    	"num",
    	"predict",
    	"predict_p",
    	"predict_s",
    	"separator",
    	"separator_p",
    	"shift",
    	"shift_p",
    	"shift_s",
    	"shift_s_p",
    	"space",
    	"space_p",
    	"space_digit",
    	"up",
    	"new_hotdict_icon_1",
    	"new_hotdict_icon_2",
    	"left",
    	"right",
    	"candidate",
    	"bg_edit_select",
    	"bg_edit_select_p",
    	"camera_qrcode_window_camera",
    	"camera_qrcode_window_qrcode",
    	"edit_delete",
    	"edit_select",
    	"edit_select_s",
    	"voice_picture_window_picture",
    	"camera_qrcode_window_barcode",
    	"voice_picture_window_voice",
    	"slip_button_image",
    	"slip_button_image_square",
    	"slip_button_transparent_layer",
    	"cloud_input_switch_left",
    	"cloud_input_switch_middle",
    	"cloud_input_switch_right",
    };
    
    /**
     * 改变主题的尺寸，所有图片缩放。
     * @throws FileNotFoundException 输出图片文件无法创建时抛出。
     */
    public static boolean resizeTheme(final String path)
    		throws FileNotFoundException {
    	boolean b = false;
    	int targetSize = -1;
    	String configName = path + "/layout/config.ini";
		File f = new File(configName);
    	if (f.isFile()) {
    		INIFile iniFile = INIFile$Builder.build(configName);
    		targetSize = ThemeUtils.getInteger(iniFile,
    				"ThemeConfig", "ThemeTargetSize", -1);
    	}
    	// A missing config.ini or ThemeTargetSize key leaves targetSize at -1, so false is
    	// returned and no image is touched.
    	if (targetSize < 0) {
        	b = false;
    	} else {
    		String imagePath = path + "/res/";
    		// Input and output directory are the same, so images are overwritten in place.
    		b = resizeTheme(imagePath, imagePath, targetSize);
    	}
    	
    	return b;
    }

    /**
     * 改变主题的尺寸，所有图片缩放。
     * @param inPath 图片资源所在目录
     * @param outPath 输出目录
     * @param targetSize 目标尺寸。
     * @throws FileNotFoundException 输出图片文件无法创建时抛出。
     */
    public static boolean resizeTheme(
    		final String inPath, final String outPath, int targetSize)
    		throws FileNotFoundException {
    	// 720 is the assumed source size, so a targetSize of 720 returns true without touching any
    	// file.
    	return resizeTheme(inPath, outPath, themeImageNames, 720, targetSize);
    }
    
    /**
     * 改变主题的尺寸，所有图片缩放。
     * @param inPath 图片资源所在目录
     * @param outPath 输出目录
     * @param nameList 要变换的图片
     * @param srcSize 源尺寸
     * @param targetSize 目标尺寸。
     * @throws FileNotFoundException 输出图片文件无法创建时抛出。
     */
    public static boolean resizeTheme(
    		final String inPath, final String outPath, String[] nameList, int srcSize, int targetSize)
    		throws FileNotFoundException {
    	boolean b = false;
        if (inPath == null) {
    		return b;
    	}
        // Equal sizes need no work and count as success; a zero or negative size on either side
        // returns false.
        if (srcSize != targetSize) {
        	BitmapFactory.Options option = new BitmapFactory.Options();
        	option.inTempStorage = new byte[FILE_BUFFER_SIZE];
        	Matrix matrix = new Matrix();
        	
        	if (srcSize > 0 && targetSize > 0) {
        		// For example, srcSize 720 and targetSize 480 give scale 0.6667, so a 90x30 image
        		// becomes 60x20.
        		float scale = targetSize / (float)srcSize;
        		for(String name: nameList) {
                	String srcName = inPath + Environment.FILE_SEPARATOR + name + ".png";
                	String dstName = null;
                	if (inPath.equals(outPath)) {
                		dstName = srcName;
                	} else {
                		dstName = outPath + Environment.FILE_SEPARATOR + name + ".png";
                	}
                	
                	File f = new File(srcName);
                	if (!f.exists()) {
                		continue;
                	}
                	Bitmap cachedBitmap = BitmapFactory.decodeFile(srcName, option);
                	if (cachedBitmap == null) {
                		continue;
                	}
                	
                	int w = cachedBitmap.getWidth();
                	int h = cachedBitmap.getHeight();
                	float w1 = scale;
                	float h1 = scale;
                	
                	// 缩放后不足 1 像素时至少保留 1 像素
                	if (w * scale < 1) {
                		w1 = (float)(1.0 / w);
                	}
                	if (h * scale < 1) {
                		h1 = (float)(1.0 / h);
                	}

                	// A fresh matrix is built per image and copied into the shared one, so scales
                	// from earlier images never accumulate.
                	Matrix matrixLocal = new Matrix();
                	matrixLocal.postScale(w1, h1);
                	matrix.set(matrixLocal);
                	// Passing true makes the scaled pixels use bilinear filtering.
                	Bitmap resizedBitmap = Bitmap.createBitmap(cachedBitmap,
                			0, 0, w, h, matrix, true);
                	
                	// A FileNotFoundException here propagates, leaving images handled earlier in
                	// the loop rewritten and the rest untouched.
                	FileOutputStream outputStream = new FileOutputStream(dstName);
                	// PNG is lossless, so the quality value 100 does not change the output.
                	resizedBitmap.compress(
                			Bitmap.CompressFormat.PNG, 100, outputStream);
                	// Both bitmaps are recycled right after writing to free pixel memory before
                	// the next image is decoded.
                	cachedBitmap.recycle();
                	resizedBitmap.recycle();
                	StreamUtil.closeStream(outputStream);
                }
	        // True even when some listed images were missing or failed to decode.
	        b = true;
        	} else {
        		b = false;
        	}
        } else {
        	b = true;
        }
		
		return b;
	}

    /**
     * 打包成主题。
     * 
     * @throws IOException 创建zip文件失败。
     */
    public static void makeThemeZip(
    		final String themeRootPath, final String targetFileName)
    		throws IOException {
    	File unZipFile = new File(themeRootPath);
    	File zipFile = new File(targetFileName);

    	// When the directory is missing or has no entries nothing happens and no zip file is
    	// created.
    	if (unZipFile.exists() && unZipFile.list() != null 
    			&& unZipFile.list().length != 0) {
            // Packs the whole directory at maximum deflate compression, level 9.
            ZipUtil.makeDirectoryToZip(unZipFile,
            		zipFile, null, Deflater.BEST_COMPRESSION);
        }
    }

	/**
	 * Acts only when destFile is null or empty, and unpacks the default theme only if its
	 * directory is missing or has no entries.
	 */
	public static void checkDefaultThemePath(Context context, String destFile) {
		if (TextUtils.isEmpty(destFile)) {
			// A NullPointerException is ignored silently and other exceptions are only printed, so
			// the caller never sees a failure.
			try {
				File dir = new File(Environment.DEFAULT_THEME_PATH);
				if (dir.exists() && dir.isDirectory() && dir.list() != null
						&& dir.list().length != 0) {
					// 已经解压过了。
				} else {
					// The system theme package is extracted first; resizeTheme then reads the
					// target size from the extracted layout/config.ini.
					SogouIME.ExtractSystemTheme.extract(context,
							Environment.SYSTEM_THEME_PACKAGE, Environment.DEFAULT_THEME_PATH);
					ThemeTransferTool.resizeTheme(
							Environment.DEFAULT_THEME_PATH);
				}
			} catch (NullPointerException e) {
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
