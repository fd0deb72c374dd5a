/*
 * Turns a skin description ini in Environment.customThemeDir into the keyboard's own theme files:
 * it recolours and regenerates PNGs under res and rewrites values in layout/images.ini,
 * layout/cands.ini and layout/template.ini. applyTheme is the entry point; it records the screen
 * size, takes the text and candidate area ratios from KeyboardManager or from saved preferences,
 * finds skin.ini or Skin.ini, then runs the text-colour, candidate-background, keyboard-background
 * and phone-key loaders in that order. The loaders share instance state: loadTextColors sets
 * textColor, which loadKeyboardBackground uses for the popup border, and loadCandidateTheme sets
 * zoomRate, by which loadKeyboardBackground scales the keyboard image. The static helpers do the
 * pixel work (trimming transparent edges, nine-patch stretching, tiling, compositing button
 * images) and rewrite ini files through a sibling temporary file that then replaces the original.
 */
package com.sohu.inputmethod.thememanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.ThemeColourTool;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.ui.KeyboardManager;
import com.sohu.util.INIFile;
import com.sohu.util.INIFile$Builder;
import com.sohu.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import unnamed.StringPair;
import unnamed.TextHolder;
import unnamed.CandidateItem;

/**
 * A single shared instance holds the per-run layout state (screen size, area ratios, zoom, text
 * colour) that applyTheme fills and the private loaders read; the static helpers work only on
 * their arguments and on files under the theme directory.
 */
public class CustomThemeManager {
	private Context context = null;
	private static CustomThemeManager instance = null;
	/**
	 * Key names looked up in the candidate scheme section by loadThemeButtonResources; for each
	 * name the skin also gives "<name>_display" and "<name>_align" entries, and a button is drawn
	 * only when all three are usable.
	 */
	private static final String[] buttonKeys = {
			"cn_en", "biaodian", "quan_ban", "quan_shuang",
			"fan_jian", "softkeyboard", "menu", "sogousearch",
			"pageup", "pagedown", "passport"
	};
	
	//////////////////////////////////////////////////////////////
	private int screenWidth;
	/**
	 * Used as the target width for the landscape candidate background and the pressed (landscape)
	 * copy of the candidate image.
	 */
	private int screenHeight;
	/**
	 * Height of the candidate text band as a fraction of the screen width; applyTheme replaces
	 * this default from KeyboardManager or from the stored preference before any loader runs.
	 */
	private float textAreaHeight = 0.15625f;
	/**
	 * Candidate row height as a fraction of the screen width; combined with textAreaHeight in
	 * calculateZoomRate (the u ratio) and in the GAP offset of loadCandidateTheme.
	 */
	private float candidateAreaHeight = 0.11f;
	/**
	 * Scale factor from theme pixels to device pixels, written by loadCandidateTheme and read by
	 * loadKeyboardBackground; because the instance is shared, it keeps whatever an earlier run
	 * left if the candidate loader returns before computing it.
	 */
	private float zoomRate = 1.0f;
	/**
	 * Holds the candidate text colour as a six-digit RGB hex string once loadTextColors succeeds;
	 * while it is null, loadKeyboardBackground skips painting the popup border.
	 */
	private TextHolder textColor;
	//////////////////////////////////////////////////////////////

	private CustomThemeManager(Context context) {
		// The Context is needed for preferences, string resources, SettingManager and
		// KeyboardManager lookups.
		this.context = context;
	}
	
	public static CustomThemeManager getInstance(Context context) {
		// The instance is created on the first call; the Context passed then is kept, and contexts
		// passed to later calls are ignored.
		if (instance == null) {
			instance = new CustomThemeManager(context);
		}
		return instance;
	}
	
	/**
	 * 
	 * @param startPoint = 0 or 1
	 * @param endPoint = 0 or 2
	 * @return 0 居中, 1 靠左(上), 2 靠右(下)
	 */
	private static int   alignFlag(int startPoint, int endPoint) { // 圖片在背景圖中的對齊位置
																	// (水平/垂直)
	    int align = 0;
	    
	    // Maps a pair of skin alignment fields to a placement code: (0,0) gives 0 (centre), (0,2)
	    // gives 2 (right or bottom) and (1,0) gives 1 (left or top); any other pair, such as
	    // (1,2), falls through to 0, so overlayButton centres the picture.
	    if (startPoint == 0)
	    {
	        if (endPoint == 0)
	            align = 0;     // Center
	        else if (endPoint == 2)
	            align = 2;    // Right (Bottom)
	    }
	    else if (startPoint == 1)
	    {
	        if (endPoint == 0)
	            align = 1;    // Left (Top)
	    }
	    
	    return align;
	}
	
	/**
	 * A copy file method.
	 * Use BufferedInputStream and BufferedOutputStream.
	 * 
	 * @param srFile path of source file
	 * @param dtFile path of destination file
	 * @return true if the file was copied
	 */
	public static boolean copyFile(String srFile, String dtFile) {
		// The source must exist and be a regular file; a missing path or a directory returns false
		// before the destination is touched.
		File f1 = new File(srFile); 
		if (!f1.exists() || !f1.isFile()) {
			return false;
		} 
		File f2 = new File(dtFile);
		FileInputStream fs1 = null;
		FileOutputStream fs2 = null;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			fs1 = new FileInputStream(f1); 
			// Opening the output creates the destination or truncates an existing one, so a later
			// read failure leaves a partial copy behind.
			fs2 = new FileOutputStream(f2);
			in = new BufferedInputStream(fs1);
			out = new BufferedOutputStream(fs2);
			int len;
			// Copies in 8 KB chunks; read returns the count actually filled, so only that many
			// bytes are written each round.
			byte[] buf = new byte[8192];
			while ( (len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// Flushing inside the try makes a write error surface here, where the catch turns it
			// into a false result, instead of during the close in finally.
			out.flush();
			return true;
		} catch (java.lang.Exception e) {

		} finally {
			// Wrappers are closed before the raw file streams; the finally block runs on both the
			// success and the failure path.
			StreamUtil.closeStream(in);
			StreamUtil.closeStream(out);
			StreamUtil.closeStream(fs1);
			StreamUtil.closeStream(fs2);
		}
		
		// Reached only when an exception was thrown during open, read, write or flush.
		return false;
	}
	
	private static boolean isInsideResDir(File file) {
		try {
			// Canonical paths resolve ".." segments and links, and the trailing separator stops a
			// sibling such as "res2/x.png" from passing the prefix test; for example
			// "<theme>/res/../x.png" resolves outside res and gives false.
			String base = new File(Environment.customThemeDir + "/res").getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// If a path cannot be resolved the file is treated as outside res, so the caller skips
			// it.
			return false;
		}
	}

	/**
	 * 儲存圖片的帮助方法
	 * @param bitmap 儲存的Bitmap物件，不能為空，或者是已經被Recycle
	 * @param path 輸入位置路徑
	 * @return 儲存是否成功
	 */
	private static boolean saveBitmap(Bitmap bitmap, String path) {
		
		// Writes the bitmap as PNG; the quality argument of 100 has no effect on the lossless PNG
		// format.
		FileOutputStream out = null;
		try {		
			// An existing file at path is overwritten; an exception while opening or compressing
			// gives false, and the stream is closed either way.
			out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			return false;
		} finally {
			StreamUtil.closeStream(out);
		}
		return true;
	}
	
	/**
	 * 修改ini檔里面,指定 字串 的值
	 * @param ini 需要修改的ini檔路徑,不能為空或者空白 
	 * @param section 根據ini檔設定的字段,不能為空或者空白 
	 * @param key section字段下面對應的key,不能為空或者空白 
	 * @param value 修改後的值,不能為空或者空白 
	 */
	private static boolean updateIniValue(String ini, String section,
			String key, String value) {

		// Replaces the value of one key inside one [section] by copying the file line by line into
		// ini + "_" and then swapping that copy in for the original.
		BufferedWriter bfw = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		InputStreamReader reader = null;
		OutputStreamWriter writer = null;
		BufferedReader bf = null;
		
		String modifyCandsINI = " >>>>>[modifyCandsINI]  ini = " + ini;
		String modifyCandsSEC = " >>>>>[modifyCandsINI]  section = " + section;
		String modifyCandsKEY = " >>>>>[modifyCandsINI]  key = " + key;
		String modifyCandsVAL = " >>>>>[modifyCandsINI]  value = " + value;

		// Null or empty arguments return false before any file is opened, so the ini is left
		// untouched.
		if (ini == null || key == null || value == null
				|| ini.length() == 0 || key.length() == 0
				|| section.length() == 0 || value.length() == 0) {
			return false;
		}
		
		// The temporary file sits beside the original, so the later rename stays within the same
		// directory.
		String tmpini = ini + "_";
		String line;
		boolean isFoundSec = false;
		try {
			fis = new FileInputStream(ini);
			fos = new FileOutputStream(tmpini);
			reader = new InputStreamReader(fis);
			writer = new OutputStreamWriter(fos);
			bf = new BufferedReader(reader);
			bfw = new BufferedWriter(writer);
			
			while((line = bf.readLine()) != null) {
				
				// The header must match "[section]" exactly; surrounding spaces or a different
				// letter case mean no match and no line is changed.
				if (line.equals("[" + section + "]")) { // 找到尋找對象利的section
					bfw.write(line, 0, line.length());
					bfw.newLine();
					isFoundSec = true;
					continue;
				}
				
				// The test is a substring check, so the first line after the header whose text
				// contains "key=" anywhere is rewritten; for key "H" the line "H=0.2" becomes
				// "H=<value>".
				if (isFoundSec && line.contains(key + "=")){ // 找到section下面對應的key
					line = key + "=" + value;	
					// Clearing the flag limits the change to the first matching line after the
					// header; later lines are copied as they are.
					isFoundSec = false;
				}
				
				// Every line, changed or not, is written back followed by the platform line
				// separator.
				bfw.write(line, 0, line.length());
				bfw.newLine();
				
			}
			
			File iniFile = new File(ini);
			File tmpiniFile = new File(tmpini);
			
			// The swap deletes the original and renames the temporary file over it; if either step
			// fails the method returns false and the "_" file stays on disk.
			if (iniFile.exists() && tmpiniFile.exists()) {
				if (iniFile.delete()) {	// 刪除原先的ini
					if (tmpiniFile.renameTo(new File(ini))) { // 把重新寫好的tmpini命名為ini
						// True means the new contents now live at the original path.
						return true;
					}
				}
			}
			
		} catch (java.lang.Exception e) {
		} finally {
			StreamUtil.closeStream(bf);
			StreamUtil.closeStream(bfw);
			StreamUtil.closeStream(reader);
			StreamUtil.closeStream(writer);
			StreamUtil.closeStream(fis);
			StreamUtil.closeStream(fos);
		}
		
		// Any exception during reading, writing or swapping ends here with false.
		return false;
	}
	
	/**
	 * 把ini檔中值的第一項等於 section 的行, 改成 section 加上新的四個值
	 */
	private static boolean updateIniMargins(String ini,String section, String value) {
		
		// Same copy-and-swap scheme as updateIniValue, but the match is on the first comma field
		// of each value, and every matching line is rewritten.
		BufferedWriter bfw = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		InputStreamReader reader = null;
		OutputStreamWriter writer = null;
		BufferedReader bf = null;
		
		if (ini == null || ini.length() == 0 || section == null
				|| section.length() == 0 || value == null || value.length() == 0) {
			return false;
		}
		// The new value must hold exactly four comma-separated fields; any other count returns
		// false without touching the file.
		String[] values = value.split(",");
		if(values.length != 4)
			return false;
		String tmpini = ini + "_";
		String line;
		try {
			fis = new FileInputStream(ini);
			fos = new FileOutputStream(tmpini);
			reader = new InputStreamReader(fis);
			writer = new OutputStreamWriter(fos);
			bf = new BufferedReader(reader);
			bfw = new BufferedWriter(writer);
			
			while((line = bf.readLine()) != null) {
				
				// Lines without "=" (section headers, blank lines) are copied unchanged.
				if(line.indexOf("=") != -1){
					String[] s = line.split("=");
					// s[1] is the text between the first and second "="; it must contain a comma
					// and its first field must equal section. For example with section "popup.png"
					// and value "5,6,7,8", the line "k=popup.png,1,2,3,4" becomes
					// "k=popup.png,5,6,7,8".
					if (s[1].indexOf(",") != -1 && s[1].split(",")[0].equals(section))
					{
						// The key part s[0] is kept; the old four fields are dropped in favour of
						// the new ones.
						line = s[0] + "=" + section + "," + value;			
					}
				}
				
				bfw.write(line, 0, line.length());
				bfw.newLine();
				
			}
			// The swap step is the same as in updateIniValue: the original is deleted, then the
			// temporary file is renamed to its name.
			File iniFile = new File(ini);
			File tmpiniFile = new File(tmpini);
			
			if (iniFile.exists() && tmpiniFile.exists()) {
				if (iniFile.delete()) {	// 刪除原先的ini
					if (tmpiniFile.renameTo(new File(ini))) { // 把重新寫好的tmpini命名為ini
						return true;
					}
				}
			}
			
		} catch (java.lang.Exception e) {
		} finally {
			StreamUtil.closeStream(bf);
			StreamUtil.closeStream(bfw);
			StreamUtil.closeStream(reader);
			StreamUtil.closeStream(writer);
			StreamUtil.closeStream(fis);
			StreamUtil.closeStream(fos);
		}
		
		return false;
	}
	
	/**
	 * 把以 section 開頭的key裡的顏色 bgrColor1 換成對應的 bgrColor2, 並把陰影顏色清為透明
	 */
	private static boolean replaceIniColors(String ini, String section, ArrayList<String> bgrColor1, ArrayList<String> bgrColor2) {
		
		// Rewrites colours in-place using the same temporary-file swap; bgrColor1 and bgrColor2
		// are parallel lists of six-digit hex strings, old and new.
		BufferedWriter bfw = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		InputStreamReader reader = null;
		OutputStreamWriter writer = null;
		BufferedReader bf = null;
		
		// The two lists must be the same length because entry k of one is replaced by entry k of
		// the other.
		if (ini == null || section == null || bgrColor1 == null || bgrColor2 == null 
				|| bgrColor1.size() != bgrColor2.size()) {
			return false;
		}
		
		String tmpini = ini + "_";
		String line;
		try {
			fis = new FileInputStream(ini);
			fos = new FileOutputStream(tmpini);
			reader = new InputStreamReader(fis);
			writer = new OutputStreamWriter(fos);
			bf = new BufferedReader(reader);
			bfw = new BufferedWriter(writer);
			
			while((line = bf.readLine()) != null) {
				
				// The key is the text before the first "=" and the value the text after it up to
				// any second "=".
				String[] s = line.split("=");
				// Keys are matched by prefix, so with "TEXT_COLOR" every key beginning with that
				// text is checked.
				if (s[0].startsWith(section))
				{
					for (int k = 0; k<bgrColor1.size(); ++k)
					{
						// The comparison skips "0x" and the next two hex digits and compares the
						// rest with the old colour; for the value "0xAABBCCDD" the compared text
						// is "BBCCDD".
						if (s[1].indexOf("0x") != -1 && s[1].substring(s[1].indexOf("0x") + 4).equals(bgrColor1.get(k)))
						{
							// Keeps "0x" plus the two leading digits and appends the new six
							// digits, so "0xAABBCCDD" with a new colour "112233" becomes
							// "0xAA112233".
							line = s[0] + "=" + s[1].substring(0, s[1].indexOf("0x") + 4) + bgrColor2.get(k);
							// The first matching entry wins, so a colour listed twice in bgrColor1
							// always takes the replacement from its first position.
							break;
						}
					}
				}
				else if (s[0].startsWith("SHADOW_COLOR") && s[1].indexOf("0x") != -1) {
					// Every SHADOW_COLOR key with a hex value is set to all-zero, making the
					// shadow fully transparent.
					line = s[0] + "=0x00000000";
				}
				
				// Lines that match neither rule are written back unchanged.
				bfw.write(line, 0, line.length());
				bfw.newLine();
				
			}
			File iniFile = new File(ini);
			File tmpiniFile = new File(tmpini);
			
			if (iniFile.exists() && tmpiniFile.exists()) {
				if (iniFile.delete()) {	// 刪除原先的ini
					if (tmpiniFile.renameTo(new File(ini))) { // 把重新寫好的tmpini命名為ini
						return true;
					}
				}
			}
			
		} catch (Exception e) {
		} finally {
			StreamUtil.closeStream(bf);
			StreamUtil.closeStream(bfw);
			StreamUtil.closeStream(reader);
			StreamUtil.closeStream(writer);
			StreamUtil.closeStream(fis);
			StreamUtil.closeStream(fos);
		}
		
		return false;
	}


	/**
	 * Finds the text band inside the candidate image and returns the scale that makes it fill
	 * canvasTextAreaHeight of the screen width. index is used as the line height of both text
	 * rows, bounds as the margins of the first row and clipRect of the second, stacked top to
	 * bottom. As a side effect it writes the band's top row into candidate.count and its bottom
	 * row into candidate.flags.
	 */
	private float calculateZoomRate(CandidateItem candidate, float canvasTextAreaHeight, int height) {
		int textAreaHeight = 0;
		
		// A null candidate gives a neutral zoom of 1.0 and no side effects.
		if (candidate == null)
			return 1.0f;
		else{
			// u compares twice the candidate area with the text area; with the defaults 0.11 and
			// 0.15625 it is (0.22 - 0.15625) / 0.15625 ≈ 0.408.
			float u = (candidateAreaHeight * 2 - this.textAreaHeight) / this.textAreaHeight;
			int maxMarginToLine = 0;
			int minMarginToPic = 0;
			
			// Trial margin cut: the stacked sum is top margin, line, gap, gap, line, bottom
			// margin; if it exceeds height the base is clipRect.bottom, otherwise the slack below
			// the second line. For height 100, index 16, bounds top 10 bottom 5, clipRect top 5
			// bottom 10, the slack is 48, the inner part 42, and (48 - 42 × 0.408 / 2) / 1.408 ≈
			// 28.
			int tempMarginCut = (int) ((((candidate.bounds.top + candidate.index + candidate.bounds.bottom + candidate.clipRect.top + candidate.index + candidate.clipRect.bottom > height)
					? candidate.clipRect.bottom
					: height - candidate.bounds.top - candidate.index - candidate.bounds.bottom - candidate.clipRect.top - candidate.index)
					- (candidate.index * 2 + candidate.bounds.bottom + candidate.clipRect.top) * u / 2) / (1 + u));
			
			String calculateZoomRateTag = "[calculateZoomRate] maxMarginCut = " + tempMarginCut;
			
			// Layout taller than the image: the cut is limited by the outer margins and by the
			// inner gaps, and the band height is taken from the image height minus both outer
			// margins plus the cut at each end.
			if (candidate.bounds.top + candidate.index + candidate.bounds.bottom + candidate.clipRect.top + candidate.index + candidate.clipRect.bottom > height){
					minMarginToPic = Math.min(candidate.bounds.top, candidate.clipRect.bottom);
					maxMarginToLine = Math.max(candidate.bounds.bottom, candidate.clipRect.top);
					String calculateZoomRateTag0 = "[calculateZoomRate] 1111 minMarginToPic = " + minMarginToPic;
					String calculateZoomRateTag1 = "[calculateZoomRate] 1111 maxMarginToLine = " + maxMarginToLine;
					int tempIn = Math.min(minMarginToPic, maxMarginToLine);
					tempMarginCut = Math.min(tempIn, tempMarginCut);
					// The band reaches tempMarginCut pixels into each outer margin.
					textAreaHeight = height - candidate.bounds.top - candidate.clipRect.bottom + 2 * tempMarginCut;
				
					// The band starts tempMarginCut rows above the first line and ends
					// textAreaHeight rows later.
					candidate.count = candidate.bounds.top - tempMarginCut;
					candidate.flags = candidate.count + textAreaHeight;
			}
			else {
				// Layout fits: the cut is limited by the top margin and by the free space below
				// the second line. In the example above min(10, 48) = 10, max(5, 5) = 5, so the
				// cut becomes min(5, 28) = 5.
				minMarginToPic = Math.min(candidate.bounds.top, height - candidate.bounds.top - candidate.index - candidate.bounds.bottom - candidate.clipRect.top - candidate.index);
				maxMarginToLine = Math.max(candidate.bounds.bottom, candidate.clipRect.top);
				
				String calculateZoomRateTag2 = "[calculateZoomRate] 2222 minMarginToPic = " + minMarginToPic;
				String calculateZoomRateTag3 = "[calculateZoomRate] 2222 maxMarginToLine = " + maxMarginToLine;
				
				int tempIn = Math.min(minMarginToPic, maxMarginToLine);
				tempMarginCut = Math.min(tempIn, tempMarginCut);
				// Band height is both lines, both inner gaps and the cut at each end; in the
				// example 16+5+5+5+16+5 = 52, giving count 5 and flags 57.
				textAreaHeight = candidate.index + tempMarginCut + candidate.bounds.bottom + candidate.clipRect.top + candidate.index + tempMarginCut;
			
				candidate.count = candidate.bounds.top - tempMarginCut;
				candidate.flags = candidate.count + textAreaHeight;
			}
			
			// The band can never be taller than the image height passed in.
			textAreaHeight = (textAreaHeight > height)?height:textAreaHeight;
				
			// A non-positive band leaves the scale at 1.0, though count and flags have already
			// been written.
			if (textAreaHeight <= 0)
				return 1.0f;
			
			String calculateZoomRateTag4 = "[calculateZoomRate] textTopline = " + candidate.count;
			String calculateZoomRateTag5 = "[calculateZoomRate] textBottomline = " + candidate.flags;
			String calculateZoomRateTag6 = "[calculateZoomRate] textAreaHeight = " + textAreaHeight;
			
			// Target band height in screen pixels over the band height in image pixels; in the
			// example with a 720-pixel screen, 720 × 0.15625 / 52 ≈ 2.16, so the image is enlarged
			// about twice.
			return (this.screenWidth * canvasTextAreaHeight / textAreaHeight);

		}
	}
	
	/**
	 * Crops fully transparent rows and columns off each edge of candidate.iconBitmap and shifts
	 * the candidate's stretch offsets and margins to match; the amounts cut are stored in padX,
	 * padY, gapX and gapY and, when given, in cut.
	 */
	private static Bitmap cutAlphaRegion(CandidateItem candidate, Rect cut) {
		Bitmap newBitmap = null;
		
		String cutAlphaRegionTag = "[cutAlphaRegion] bitmap width=" + candidate.iconBitmap.getWidth() + " height=" + candidate.iconBitmap.getHeight();
		
		if (candidate.iconBitmap != null) {
			boolean white;
			// allWhiteH[x] is true when column x has alpha 0 in every pixel, allWhiteV[y] the same
			// for row y; "white" here means transparent, not a colour.
			boolean allWhiteH[] = new boolean[candidate.iconBitmap.getWidth()];
			boolean allWhiteV[] = new boolean[candidate.iconBitmap.getHeight()];

			for (int x = 0; x < candidate.iconBitmap.getWidth(); ++x) {
				white = true;
				for (int y = 0; y < candidate.iconBitmap.getHeight(); ++y) {
					if (Color.alpha(candidate.iconBitmap.getPixel(x, y)) != 0) {
						white = false;
						break;
					}
				}
				allWhiteH[x] = white;
			}

			for (int y = 0; y < candidate.iconBitmap.getHeight(); ++y) {
				white = true;
				for (int x = 0; x < candidate.iconBitmap.getWidth(); ++x) {
					if (Color.alpha(candidate.iconBitmap.getPixel(x, y)) != 0) {
						white = false;
						break;
					}
				}
				allWhiteV[y] = white;
			}

			// Trimming is attempted only when at least one edge row or column is fully
			// transparent; otherwise the same bitmap is returned and no fields change.
			if ((allWhiteH[0] || allWhiteH[allWhiteH.length - 1])
					|| (allWhiteV[0] || allWhiteV[allWhiteV.length - 1])) {

				int left = 0, right = 0, top = 0, bottom = 0;
				int tempi = 0;

				// Counts consecutive transparent columns from the left; for a 10-column image
				// whose columns 0, 1 and 9 are transparent, left is 2 and the next loop gives
				// right 1.
				for (tempi = 0; tempi < allWhiteH.length; ++tempi) {
					if (allWhiteH[tempi]) {
						left++;
					} else {
						break;
					}
				}
				for (tempi = 0; tempi < allWhiteH.length; ++tempi) {
					if (allWhiteH[allWhiteH.length - tempi - 1]) {
						right++;
					} else {
						break;
					}
				}
				for (tempi = 0; tempi < allWhiteV.length; ++tempi) {
					if (allWhiteV[tempi]) {
						top++;
					} else {
						break;
					}
				}
				for (tempi = 0; tempi < allWhiteV.length; ++tempi) {
					if (allWhiteV[allWhiteV.length - tempi - 1]) {
						bottom++;
					} else {
						break;
					}
				}

				String cutAlphaRegionTag0 = "[cutAlphaRegion] left=" + left
						+ " right=" + right + " top=" + top + " bottom="
						+ bottom;

				// When every column is transparent the image has no visible pixel, so it is
				// returned as is and no offsets are changed.
				if (allWhiteH.length == left) {
					newBitmap = candidate.iconBitmap;
				} else {

					// Since left is smaller than the width here, at least one pixel is visible, so
					// both crop sizes are positive; in the example the crop starts at x 2 and is
					// 10 - 2 - 1 = 7 wide.
					if (allWhiteH.length - right - left > 0
							&& allWhiteV.length - bottom - top > 0) {
						newBitmap = Bitmap.createBitmap(candidate.iconBitmap,
								left, top, allWhiteH.length - right - left,
								allWhiteV.length - bottom - top);
					}

					String cutAlphaRegionTag1 = "[cutAlphaRegion] after cut  "
							+ newBitmap.getWidth() + "X" + newBitmap.getHeight();
					String cutAlphaRegionTag2 = "[cutAlphaRegion] cut rect = "
							+ left + " " + top + " " + right + " " + bottom;

					// keyCodes[1] and [2] are the horizontal stretch offsets from the left and
					// right edges, so they shrink by the columns removed on those sides.
					if (candidate.keyCodes != null) {
						candidate.keyCodes[1] -= left;
						candidate.keyCodes[2] -= right;
					}

					// offsets[1] and [2] are the vertical stretch offsets from the top and bottom
					// edges.
					if (candidate.offsets != null) {
						candidate.offsets[1] -= top;
						candidate.offsets[2] -= bottom;
					}

					// Only the margins that touch an image edge move: bounds.top is the outer
					// margin above the first row, while bounds.bottom lies between the rows and
					// stays unchanged.
					if (candidate.bounds != null) {
						candidate.bounds.left -= left;
						candidate.bounds.top -= top;
						candidate.bounds.right -= right;

						// Margins are clamped at zero when more was cut than the margin held.
						if (candidate.bounds.left < 0)
							candidate.bounds.left = 0;
						if (candidate.bounds.top < 0)
							candidate.bounds.top = 0;
						if (candidate.bounds.right < 0)
							candidate.bounds.right = 0;

						String cutAlphaRegionTag3 = "[cutAlphaRegion] pinyin_margin = "
								+ candidate.bounds.left
								+ " "
								+ candidate.bounds.top
								+ " "
								+ candidate.bounds.right
								+ " "
								+ candidate.bounds.bottom;
					}
					// For the second row clipRect.bottom is the outer margin and clipRect.top the
					// inner gap, so bottom shrinks and top stays.
					if (candidate.clipRect != null) {
						candidate.clipRect.left -= left;
						candidate.clipRect.right -= right;
						candidate.clipRect.bottom -= bottom;

						if (candidate.clipRect.left < 0)
							candidate.clipRect.left = 0;
						if (candidate.clipRect.bottom < 0)
							candidate.clipRect.bottom = 0;
						if (candidate.clipRect.right < 0)
							candidate.clipRect.right = 0;

						String cutAlphaRegionTag4 = "[cutAlphaRegion] zhongwen_margin = "
								+ candidate.clipRect.left
								+ " "
								+ candidate.clipRect.top
								+ " "
								+ candidate.clipRect.right
								+ " "
								+ candidate.clipRect.bottom;
					}
					// The caller's Rect receives the raw amounts cut from each side, not a
					// rectangle in image coordinates.
					if (cut != null) {
						cut.left = left;
						cut.right = right;
						cut.top = top;
						cut.bottom = bottom;
					}
					// loadCandidateTheme reads these four values to crop pressedBitmap by exactly
					// the same amounts.
					candidate.padX = left;
					candidate.padY = right;
					candidate.gapX = top;
					candidate.gapY = bottom;
				}
			} else
				newBitmap = candidate.iconBitmap;
		}

		// Null only when candidate.iconBitmap was null.
		return newBitmap;
	}

	/**
	 * Builds the stretchable region of candidate.iconBitmap from its horizontal and vertical
	 * layout triples, scaled by zoomRate; with zoomRate 1.0 the result is in source pixels.
	 */
	private static Rect calculateNinePatchRect(CandidateItem candidate, float zoomRate) {

		if (candidate.iconBitmap == null)
			return null;

		// calculate nine patch 9宫格
		int w = candidate.iconBitmap.getWidth();
		int h = candidate.iconBitmap.getHeight();

		Rect src = new Rect(0, 0, 0, 0);
		// keyCodes[0] is the layout mode. For modes 0, 1 and any other value except 2, left is
		// keyCodes[1] and right is width minus keyCodes[2]; for w 100, keyCodes {0,20,30} and zoom
		// 2 this gives 40 and 140.
		switch (candidate.keyCodes[0]) {
		case 0:
		case 1:
			src.left = (int) (candidate.keyCodes[1] * zoomRate);
			src.right = (int) ((w - candidate.keyCodes[2]) * zoomRate);
			break;
		case 2:
			// Mode 2 with equal offsets uses the whole width as the stretch region.
			if (candidate.keyCodes[1] == candidate.keyCodes[2]) {
				src.left = 0;
				src.right = (int) (w * zoomRate);

			} else {
				src.left = (int) (candidate.keyCodes[1] * zoomRate);
				src.right = (int) ((w - candidate.keyCodes[2]) * zoomRate);
			}
			break;
		default:
			src.left = (int) (candidate.keyCodes[1] * zoomRate);
			src.right = (int) ((w - candidate.keyCodes[2]) * zoomRate);
			break;
		}

		switch (candidate.offsets[0]) {
		case 0:
		case 1:
			// An offset as large as the image height falls back to the edge; note the fallback
			// bottom is h unscaled, unlike the scaled value of the other branch.
			if (candidate.offsets[1] >= h) {
				src.top = 0;
			} else {
				src.top = (int) (candidate.offsets[1] * zoomRate);
			}
			if (candidate.offsets[2] >= h) {
				src.bottom = h;
			} else {
				src.bottom = (int) ((h - candidate.offsets[2]) * zoomRate);
			}
			break;
		// Mode 2 vertically always covers the whole height.
		case 2:
			src.top = 0;
			src.bottom = (int) (h * zoomRate);
			break;
		default:
			src.top = (int) (candidate.offsets[1] * zoomRate);
			src.bottom = (int) ((h - candidate.offsets[2]) * zoomRate);
			break;
		}

		String calculateNinePatchRectTag0 = "[calculateNinePatchRect] top = "
				+ src.top;
		String calculateNinePatchRectTag1 = "[calculateNinePatchRect] bottom = "
				+ src.bottom;
		String calculateNinePatchRectTag2 = "[calculateNinePatchRect] left = "
				+ src.left;
		String calculateNinePatchRectTag3 = "[calculateNinePatchRect] right = "
				+ src.right;

		// Negative starts become 0 and non-positive ends become the full scaled size, so a triple
		// of zeros stretches the whole image.
		src.left = (src.left < 0) ? 0 : src.left;
		src.top = (src.top < 0) ? 0 : src.top;
		src.right = (int) ((src.right <= 0) ? (w * zoomRate) : src.right);
		src.bottom = (int) ((src.bottom <= 0) ? (h * zoomRate) : src.bottom);
		
		// Reversed edges are swapped so the rectangle has non-negative width and height.
		if (src.left > src.right) {
			int temp = src.right;
			src.right = src.left;
			src.left = temp;
		}
		if (src.top > src.bottom) {
			int temp = src.bottom;
			src.bottom = src.top;
			src.top = temp;
		}
		
		// Values beyond the scaled image size are pulled back: starts reset to 0 and ends clamp to
		// the scaled width or height.
		src.left = (src.left > candidate.iconBitmap.getWidth() * zoomRate) ? 0 : src.left;
		src.right = (src.right > candidate.iconBitmap.getWidth() * zoomRate) ? (int) (candidate.iconBitmap.getWidth() * zoomRate) : src.right;
		src.top = (src.top > candidate.iconBitmap.getHeight() * zoomRate) ? 0 : src.top;
		src.bottom = (src.bottom > candidate.iconBitmap.getHeight() * zoomRate) ? (int) (candidate.iconBitmap.getHeight() * zoomRate): src.bottom;

		return src;
	}
	
	/**
	 * Sizes the 3×3 frame needed to hold the button pictures. Each entry of pics is a file name
	 * under res and a 10-field align string: fields 0–3 are top, bottom, left, right padding, 4–7
	 * two alignment pairs, 8 the cell 1–9 (1 top-left to 9 bottom-right) and 9 a mode, of which
	 * only "0" is processed. border grows to the largest padded button in its edge cells and
	 * widHei holds the running total width and height.
	 */
	private static void calculateButtonBorder(ArrayList<StringPair> pics, Rect border, int[] widHei)
	{
		String calculateButtonBorder = "[calculateButtonBorder] before enter " + (pics == null) + " " + (border == null);
		// widHei must have exactly two elements; any bad argument returns with nothing changed.
		if (pics == null || border == null || widHei == null || widHei.length != 2)
			return;
		
		StringPair pic = null;
		for (int k = 0; k < pics.size(); ++k) {
			pic = pics.get(k);
			if (pic == null)
				continue;

			// Pictures that cannot be decoded are skipped.
			Bitmap bt = BitmapFactory.decodeFile(Environment.customThemeDir + "/res/" + pic.first);
			if (bt == null)
				continue;
			
			String calculateButtonBorderTag0 = "[calculateButtonBorder] bt.width=" + bt.getWidth() + " bt.height=" + bt.getHeight();
			
			String[] values = pic.second.split(",");
			if (values.length != 10)
				continue;

			// The Rect is built as left = field 2, top = field 0, right = field 3, bottom = field
			// 1; for "3,4,5,6,..." that is Rect(5,3,6,4).
			Rect paddings = new Rect(Integer.parseInt(values[2]), Integer.parseInt(values[0]), Integer.parseInt(values[3]), Integer.parseInt(values[1]));

			String calculateButtonBorderTag1 = "[addThemeButtons] paddings = " + paddings.left + " " + paddings.top + " " + paddings.right + " " + paddings.bottom;

			// A non-numeric cell field makes parseInt throw, which leaves this method and its
			// caller.
			if (values[9].equals("0")) {
				switch (Integer.parseInt(values[8])) {
				case 1:
					// Corner and side cells widen a border: widHei is lowered by the old border
					// and raised by the new one. For border.left 0, widHei[0] 200 and a 30-pixel
					// button with paddings 2 and 3, the border becomes 35 and the width 235.
					if (bt.getWidth() + paddings.left + paddings.right > border.left) {
						widHei[0] -= border.left;
						border.left = (bt.getWidth() + paddings.left + paddings.right);
						widHei[0] += border.left;
					}

					if (bt.getHeight() + paddings.top + paddings.bottom > border.top)
					{
						widHei[1] -= border.top;
						border.top = (bt.getHeight() + paddings.top + paddings.bottom);
						widHei[1] += border.top;
					}
					break;
				case 2:
					// Centre-column cells do not change a border; the total width grows just
					// enough for the padded button to fit between left and right borders.
					if (bt.getWidth() + paddings.left + paddings.right > widHei[0] - border.left - border.right)
						widHei[0] = (border.left + bt.getWidth() + border.right + paddings.left + paddings.right);

					if (bt.getHeight() + paddings.top + paddings.bottom > border.top)
					{
						widHei[1] -= border.top;
						border.top = (bt.getHeight() + paddings.top + paddings.bottom);
						widHei[1] += border.top;
					}
					break;
				case 3:
					if (bt.getWidth() + paddings.left + paddings.right > border.right)
					{
						widHei[0] -= border.right;
						border.right = (bt.getWidth() + paddings.left + paddings.right);
						widHei[0] += border.right;
					}

					if (bt.getHeight() + paddings.top + paddings.bottom > border.top)
					{
						widHei[1] -= border.top;
						border.top = (bt.getHeight() + paddings.top + paddings.bottom);
						widHei[1] += border.top;
					}
					break;
				case 4:
					if (bt.getWidth() + paddings.left + paddings.right > border.left)
					{
						widHei[0] -= border.left;
						border.left = (bt.getWidth() + paddings.left + paddings.right);
						widHei[0] += border.left;
					}

					if (bt.getHeight() + paddings.top + paddings.bottom > widHei[1] - border.top - border.bottom)
						widHei[1] = (border.top + bt.getHeight() + border.bottom + paddings.top + paddings.bottom);
					break;
				case 5:
					if (bt.getWidth() + paddings.left + paddings.right > widHei[0] - border.left - border.right)
						widHei[0] = (border.left + bt.getWidth() + border.right + paddings.left + paddings.right);

					if (bt.getHeight() + paddings.top + paddings.bottom > widHei[1] - border.top - border.bottom)
						widHei[1] = (border.top + bt.getHeight() + border.bottom + paddings.top + paddings.bottom);
					break;
				case 6:
					if (bt.getWidth() + paddings.left + paddings.right > border.right)
					{
						widHei[0] -= border.right;
						border.right = (bt.getWidth() + paddings.left + paddings.right);
						widHei[0] += border.right;
					}

					if (bt.getHeight() + paddings.top + paddings.bottom > widHei[1] - border.top - border.bottom)
						widHei[1] = (border.top + bt.getHeight() + border.bottom + paddings.top + paddings.bottom);
					break;
				case 7:
					if (bt.getWidth() + paddings.left + paddings.right > border.left)
					{
						widHei[0] -= border.left;
						border.left = (bt.getWidth() + paddings.left + paddings.right);
						widHei[0] += border.left;
					}

					if (bt.getHeight() + paddings.top + paddings.bottom > border.bottom)
					{
						widHei[1] -= border.bottom;
						border.bottom = (bt.getHeight() + paddings.top + paddings.bottom);
						widHei[1] += border.bottom;
					}
					break;
				case 8:
					if (bt.getWidth() + paddings.left + paddings.right > widHei[0] - border.left - border.right)
						widHei[0] = (border.left + bt.getWidth() + border.right + paddings.left + paddings.right);

					if (bt.getHeight() + paddings.top + paddings.bottom > border.bottom)
					{
						widHei[1] -= border.bottom;
						border.bottom = (bt.getHeight() + paddings.top + paddings.bottom);
						widHei[1] += border.bottom;
					}
					break;
				case 9:
					if (bt.getWidth() + paddings.left + paddings.right > border.right)
					{
						widHei[0] -= border.right;
						border.right = (bt.getWidth() + paddings.left + paddings.right);
						widHei[0] += border.right;
					}

					if (bt.getHeight() + paddings.top + paddings.bottom > border.bottom)
					{
						widHei[1] -= border.bottom;
						border.bottom = (bt.getHeight() + paddings.top + paddings.bottom);
						widHei[1] += border.bottom;
					}
					break;
				default:
					break;
				}
			}
			else if (values[9].equals("1")) {
				
			}
			else if (values[9].equals("2")) {
				
			}
			// Each decoded picture is released once its size has been used.
			bt.recycle();
		}
	}

	/**
	 * Draws each button picture into its cell of the 3×3 grid defined by border over bm and
	 * returns the composite; the grid must use the same border that calculateButtonBorder
	 * produced.
	 */
	private static Bitmap addButtonsToBitmap(Bitmap bm, ArrayList<StringPair> pics, Rect border) {
		
		// With any null argument the input bitmap is returned unchanged.
		if (bm == null || pics == null || border == null)
			return bm;

		String realAddButtonsToBitmapTag0 = "[addButtonsToBitmap] bm width="+bm.getWidth()+" height="+bm.getHeight();
		// A mutable ARGB copy keeps the caller's bitmap unmodified.
		Bitmap newBm = bm.copy(Bitmap.Config.ARGB_8888, true);

		StringPair pic = null;
		for (int k = 0; k < pics.size(); ++k) {
			pic = pics.get(k);
			if (pic == null)
				continue;

			Bitmap bt = BitmapFactory.decodeFile(Environment.customThemeDir + "/res/" + pic.first);
			if (bt == null)
				continue;

			String[] values = pic.second.split(",");
			if (values.length != 10)
				continue;

			Rect paddings = new Rect(Integer.parseInt(values[2]), Integer.parseInt(values[0]), Integer.parseInt(values[3]), Integer.parseInt(values[1]));

			String realAddButtonsToBitmapTag2 = "[addButtonsToBitmap] paddings = " + paddings.left + " " + paddings.top + " " + paddings.right + " " + paddings.bottom;

			Rect rect = new Rect(0, 0, 0, 0);
			if (values[9].equals("0")) {
				// Cell n maps to the grid by rows: 1–3 along the top border strip, 4–6 the middle
				// band, 7–9 the bottom strip; for cell 3 the area runs from width − border.right
				// to width and from 0 to border.top. Unknown numbers use the centre cell.
				switch (Integer.parseInt(values[8])) {
				case 1:
					rect = new Rect(0, 0, border.left, border.top);
					break;
				case 2:
					rect = new Rect(border.left, 0, bm.getWidth() - border.right, border.top);
					break;
				case 3:
					rect = new Rect(bm.getWidth() - border.right, 0, bm.getWidth(), border.top);
					break;
				case 4:
					rect = new Rect(0, border.top, border.left, bm.getHeight() - border.bottom);
					break;
				case 5:
					rect = new Rect(border.left, border.top, bm.getWidth() - border.right, bm.getHeight() - border.bottom);
					break;
				case 6:
					rect = new Rect(bm.getWidth() - border.right, border.top, bm.getWidth(), bm.getHeight() - border.bottom);
					break;
				case 7:
					rect = new Rect(0, bm.getHeight() - border.bottom, border.left, bm.getHeight());
					break;
				case 8:
					rect = new Rect(border.left, bm.getHeight() - border.bottom, bm.getWidth() - border.right, bm.getHeight());
					break;
				case 9:
					rect = new Rect(bm.getWidth() - border.right, bm.getHeight() - border.bottom, bm.getWidth(), bm.getHeight());
					break;
				default:
					rect = new Rect(border.left, border.top, bm.getWidth() - border.right, bm.getHeight() - border.bottom);
					break;
				}
				// Fields 4–5 give the vertical alignment and fields 6–7 the horizontal one,
				// matching the parameter order of overlayButton; each call returns a fresh copy,
				// so the image is copied once per button.
				newBm = overlayButton(newBm, rect, bt, paddings, alignFlag(Integer.parseInt(values[4]), Integer.parseInt(values[5])), alignFlag(Integer.parseInt(values[6]), Integer.parseInt(values[7])));
			} else if (values[9].equals("1")) {

			} else if (values[9].equals("2")) {

			}
			// Skipped entries (wrong field count) continue before this line, as do undecodable
			// ones.
			bt.recycle();
		}

		return newBm;
	}
	/**
	 * 针对背景图片粘贴另外一张图片
	 * @param backgroundPic 背景图片
	 * @param rect 表示要粘贴Button在背景图上的区域
	 * @param buttonPic 图片要粘贴的“罩”层
	 * @param padding 表示“罩”在区域内的边距
	 * @param vertical 标识垂直的对齐方式
	 * @param horizon 表示水平的对齐方式
	 * @return 返回最终的整个粘贴后的图片
	 */
	private static Bitmap overlayButton(Bitmap backgroundPic, Rect rect
			, Bitmap buttonPic, Rect padding, int vertical, int horizon) {
		// Composites buttonPic onto a copy of backgroundPic inside rect, placed by the two
		// alignment codes from alignFlag.
		if (backgroundPic == null || buttonPic == null)
			return backgroundPic;

		Bitmap newBm = null;
		int bgWidth = rect.right - rect.left;
		int bgHeight = rect.bottom - rect.top;
		String realAddButtonsToBitmapTag2 = "[realAddButtonsToBitmap] bgWidth="+bgWidth+" bgHeight="+bgHeight;
		int btWidth = buttonPic.getWidth();
		int btHeight = buttonPic.getHeight();
		String realAddButtonsToBitmapTag3 = "[realAddButtonsToBitmap] btWidth="+btWidth+" btHeight="+btHeight;

		// The copy is the one written; pixels are still read from the original backgroundPic.
		newBm = backgroundPic.copy(Bitmap.Config.ARGB_8888, true);
		int horizonStartLine;
		// Horizontal start: 0 centres the picture (padding ignored), 1 puts it padding.left from
		// the left edge, 2 ends it padding.right before the right edge. With rect.left 0, width
		// 100 and a 30-pixel button, centre gives 35 and code 2 with padding 5 gives 65.
		switch(horizon)
		{
		case 0:
			horizonStartLine = rect.left + (bgWidth-btWidth) / 2;
			break;
		case 1:
			horizonStartLine = rect.left + padding.left;
			break;
		case 2:
			horizonStartLine = rect.left + bgWidth - btWidth - padding.right;
			break;
		default:
			horizonStartLine = rect.left + (bgWidth-btWidth) / 2;
			break;
		}
		int verticalStartLine;
		switch(vertical)
		{
		case 0:
			verticalStartLine = rect.top + (bgHeight-btHeight) / 2;
			break;
		case 1:
			verticalStartLine = rect.top + padding.top;
			break;
		case 2:
			verticalStartLine = rect.top + bgHeight - btHeight - padding.bottom;
			break;
		default:
			verticalStartLine = rect.top + (bgHeight-btHeight) / 2;
			break;
		}
		
		String realAddButtonsToBitmapTag4 = "[realAddButtonsToBitmap] horizonStartLine = " + horizonStartLine + " verticalStartLine = " + verticalStartLine;

		// A negative start returns the original background rather than the copy, so nothing is
		// drawn.
		if(horizonStartLine>=0&&verticalStartLine>=0)
		{
			for (int i = horizonStartLine; i < btWidth+horizonStartLine; i++) {
				for (int j = verticalStartLine; j < btHeight+verticalStartLine; j++) {
					int srcColor = backgroundPic.getPixel(i, j);
					int targetColor = buttonPic.getPixel(i-horizonStartLine, j-verticalStartLine);
	
					int new_A = 0;
					int n_targetColor = Color.alpha(targetColor);
	
					// The result alpha is the larger of the two alphas.
					if (n_targetColor > Color.alpha(srcColor)) {
						new_A = n_targetColor;
					} else {
						new_A = Color.alpha(srcColor);
					}
	
					new_A <<= 24;
					// Each colour channel mixes by the button's alpha: (255 − a) × background + a
					// × button, over 255. A half-opaque button (a 128) with red 255 over red 0
					// gives 128.
					int new_R = (int) ((Math.abs(255 - n_targetColor)
							* ((srcColor >>> 16) & 0x000000FF) + n_targetColor
							* ((targetColor >>> 16) & 0x000000FF)) / 255.0f);
					new_R <<= 16;
	
					int new_G = (int) ((n_targetColor
							* ((targetColor >>> 8) & 0x000000FF) + Math
							.abs(255 - n_targetColor)
							* ((srcColor >>> 8) & 0x000000FF)) / 255.0f);
					new_G <<= 8;
	
					int new_B = (int) ((n_targetColor
							* (targetColor & 0x000000FF) + Math
							.abs(255 - n_targetColor)
							* (srcColor & 0x000000FF)) / 255.0f);
					// The four channels are packed back into one ARGB int.
					int targetAlpha = new_A | new_R | new_G | new_B;
					newBm.setPixel(i, j, targetAlpha);
				}
			}
		}
		else
		{
			newBm=backgroundPic;
		}

		return newBm;
	}
	
	/**
	 * Collects the system and custom buttons of the candidate scheme section, widens the candidate
	 * margins to make room for them, stretches iconBitmap to portrait size and a copy
	 * (pressedBitmap) to landscape size, and paints the buttons onto both.
	 */
	private void loadThemeButtonResources(INIFile skin, String label, CandidateItem candidate)
	{
		String loadThemeButRestag0 =  "[loadThemeButtonResources] section = " + label;
		// Missing skin or section name leaves the candidate untouched.
		if (skin==null || label == null || skin.equals("") || label.equals(""))
			return;

		ArrayList<StringPair> pics = new ArrayList<StringPair>();
		
		for (int k = 0; k < buttonKeys.length; ++k) {
			String icon = skin.getString(label, buttonKeys[k]);
			// A system button is kept only when its picture is non-empty, its display flag exists
			// and is not "0", and an align string exists.
			if (icon != null && !icon.equals("")) {
				String display = skin.getString(label, buttonKeys[k] + "_display");
				if (display != null && !display.equals("0")) {
					String align = skin.getString(label, buttonKeys[k] + "_align");
					String pickey = "[loadThemeButtonResources] system pic = " + icon + " align = " + align;
					if (align != null)
						pics.add(new StringPair(icon, align));
				}
			}
		}
		
		// process custom buttons
		String count = skin.getString(label, "custom_cnt");
		// custom_cnt gives the number of "customN" entries; the same display and align rules
		// apply, but an empty picture name is not filtered out here and fails later at decode.
		if (count != null && !count.equals("0")) {
			for (int i = 0; i < Integer.valueOf(count); ++i) {
				String icon = skin.getString(label, "custom" + i);
				if (icon == null) {
					continue;
				}
				
				String display = skin.getString(label, "custom" + i + "_display");
				if (display == null || display.equals("0")) {
					continue;
				}
				
				String align = skin.getString(label, "custom" + i + "_align");
				String pichkey = "[loadThemeButtonResources] custom pic = " + icon + " align = " + align;
				if (align != null)
					pics.add(new StringPair(icon, align));
			}
		}

		// With no buttons the candidate keeps its margins and pressedBitmap stays null, which
		// loadCandidateTheme checks for.
		if (pics.size() == 0)
			return;

		Rect border = new Rect(0, 0, 0, 0);
		int widHei[] = new int[2];
		// Starting size of the frame: width is the second row's left plus right margin, height the
		// full stack of margins and two lines of index pixels each.
		widHei[0] = candidate.clipRect.left + candidate.clipRect.right;
		widHei[1] = candidate.bounds.top + candidate.bounds.bottom + candidate.clipRect.top + candidate.clipRect.bottom + candidate.index * 2;
		calculateButtonBorder(pics, border, widHei);
				
		String loadThemeButRestag1 =  "[loadThemeButtonResources] border left=" + border.left + " right = " + border.right + " top = " + border.top + " bottom = " + border.bottom;
		String loadThemeButRestag2 =  "[loadThemeButtonResources] window width = " + widHei[0] + " height = " + widHei[1];

		// Both margin rectangles grow by the border so the text is laid out inside the button
		// frame.
		candidate.clipRect.left += border.left;
		candidate.clipRect.top += border.top;
		candidate.clipRect.right += border.right;
		candidate.clipRect.bottom += border.bottom;
		
		candidate.bounds.left += border.left;
		candidate.bounds.top += border.top;
		candidate.bounds.right += border.right;
		candidate.bounds.bottom += border.bottom;
		
		// The zoom here is computed against the frame height; count and flags written by this call
		// are recomputed later by loadCandidateTheme.
		float zoomRate = calculateZoomRate(candidate, textAreaHeight, widHei[1]);
		int screenSize = (int)(screenWidth / zoomRate);
		String loadThemeButRestag3 = "[loadThemeButtonResources] window width adjust to " + screenSize;
						
		// The portrait width is at least screenWidth / zoomRate so that, once scaled by zoomRate,
		// the image spans the screen; width_p does the same for screenHeight.
		int finalWidth = widHei[0];
		int finalHeight = widHei[1];
		int width_p = widHei[0];
		int height_p = widHei[1];
		if(finalWidth<(int)(screenWidth / zoomRate))
			finalWidth = (int)(screenWidth / zoomRate);

		if(width_p<(int)(screenHeight / zoomRate))
			width_p = (int)(screenHeight / zoomRate);
		// The stretch region is taken in source pixels, before any resizing.
		Rect rect = calculateNinePatchRect(candidate, 1.0f);
		if(rect == null)
			return;
		// The landscape copy is taken before iconBitmap is stretched, so both start from the same
		// source image.
		candidate.pressedBitmap = candidate.iconBitmap.copy(Bitmap.Config.ARGB_8888, true);
		// Only enlargement is done: keyCodes[0] 1 tiles the middle, any other mode stretches it as
		// a nine-patch.
		if (candidate.iconBitmap.getWidth() < finalWidth) {
			switch(candidate.keyCodes[0])
			{
			case 0:
				candidate.iconBitmap = createNinePatchBitmap(candidate.iconBitmap, rect.left, rect.right, finalWidth, true);
				break;
			case 1:
				candidate.iconBitmap = createTiledBitmap(candidate.iconBitmap, rect.left, rect.right, finalWidth, true);
				break;
			default:
				candidate.iconBitmap = createNinePatchBitmap(candidate.iconBitmap, rect.left, rect.right, finalWidth, true);
				break;
			}
		}
		if (candidate.iconBitmap.getHeight() < finalHeight) {
			switch(candidate.offsets[0])
			{
			case 0:
				candidate.iconBitmap = createNinePatchBitmap(candidate.iconBitmap, rect.top, rect.bottom, finalHeight, false);
				break;
			case 1:
				candidate.iconBitmap = createTiledBitmap(candidate.iconBitmap, rect.top, rect.bottom, finalHeight, false);
				break;
			default:
				candidate.iconBitmap = createNinePatchBitmap(candidate.iconBitmap, rect.top, rect.bottom, finalHeight, false);
				break;
			}
		}
		// Buttons are drawn after stretching so the border cells line up with the final image
		// size.
		candidate.iconBitmap = addButtonsToBitmap(candidate.iconBitmap, pics, border);

		// The landscape copy follows the same steps with width_p and height_p.
		if (candidate.pressedBitmap.getWidth() < width_p) {
			switch(candidate.keyCodes[0])
			{
			case 0:
				candidate.pressedBitmap = createNinePatchBitmap(candidate.pressedBitmap, rect.left, rect.right, width_p, true);
				break;
			case 1:
				candidate.pressedBitmap = createTiledBitmap(candidate.pressedBitmap, rect.left, rect.right, width_p, true);
				break;
			default:
				candidate.pressedBitmap = createNinePatchBitmap(candidate.pressedBitmap, rect.left, rect.right, width_p, true);
				break;
			}
		}
		if (candidate.pressedBitmap.getHeight() < height_p) {
			switch(candidate.offsets[0])
			{
			case 0:
				candidate.pressedBitmap = createNinePatchBitmap(candidate.pressedBitmap, rect.top, rect.bottom, height_p, false);
				break;
			case 1:
				candidate.pressedBitmap = createTiledBitmap(candidate.pressedBitmap, rect.top, rect.bottom, height_p, false);
				break;
			default:
				candidate.pressedBitmap = createNinePatchBitmap(candidate.pressedBitmap, rect.top, rect.bottom, height_p, false);
				break;
			}
		}
		candidate.pressedBitmap = addButtonsToBitmap(candidate.pressedBitmap, pics, border);
	}

	/**
	 * 按九宫格方式将图片拉伸到指定宽度(或者是高度)
	 * 
	 * @param bitmap
	 *            要处理的图片
	 * @param line1
	 *            可拉伸区域的起始线
	 * @param line2
	 *            可拉伸区域的结束线
	 * @param screenSize
	 *            拉伸后的宽度(或高度)
	 * @param isHorizon
	 *            表示是否是水平
	 * @return 拉伸后的图片, 参数不合法时返回原图
	 */
	private static Bitmap createNinePatchBitmap(Bitmap bitmap, int line1,
			int line2, int screenSize, boolean isHorizon) {

		
		// Invalid or reversed stretch lines return the input unchanged; callers pass a screenSize
		// larger than the current size.
		if (bitmap == null || line1 < 0 || line2 < 0 || line1 > line2)
			return bitmap;

		String createNinePatchBitmapTag0 = "[createNinePatchBitmap] line1 = " + line1 + " line2 = " + line2;
		String createNinePatchBitmapTag1 = "[createNinePatchBitmap] scaledSize = " + screenSize + " isHorizon = " + isHorizon;

		if (isHorizon) {
			int wid = bitmap.getWidth();
			float rate = (float)(screenSize - wid + line2 - line1) / (line2 - line1);

			// New ARGB bitmap of the target width; left part copied as is.
			Bitmap newBm = Bitmap.createBitmap(screenSize, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			for (int i = 0; i < line1; ++i) {
				for (int j = 0; j < bitmap.getHeight(); ++j) {
					newBm.setPixel(i, j, bitmap.getPixel(i, j));
				}
			}
			for (int i = line1; i < screenSize - wid + line2; ++i) {
				for (int j = 0; j < bitmap.getHeight(); ++j) {
					newBm.setPixel(i, j, bitmap.getPixel((int)((i - line1) / rate) + line1, j));
				}
			}
			// The right part keeps its original width: output columns 160–199 in the example copy
			// source columns 60–99.
			for (int i = screenSize - wid + line2; i < screenSize; ++i) {
				for (int j = 0; j < bitmap.getHeight(); ++j) {
					newBm.setPixel(i, j, bitmap.getPixel(i - (screenSize - wid), j));
				}
			}

			return newBm;
		} else {
			int hei = bitmap.getHeight();
			// Same three-part scheme along the height.
			float rate = (float)(screenSize - hei + line2 - line1) / (line2 - line1);

			Bitmap newBm = Bitmap.createBitmap(bitmap.getWidth(), screenSize, Bitmap.Config.ARGB_8888);
			for (int i = 0; i < bitmap.getWidth(); ++i) {
				for (int j = 0; j < line1; ++j) {
					newBm.setPixel(i, j, bitmap.getPixel(i, j));
				}
			}
			for (int i = 0; i < bitmap.getWidth(); ++i) {
				for (int j = line1; j < screenSize - hei + line2; ++j) {
					newBm.setPixel(i, j, bitmap.getPixel(i, (int)((j - line1) / rate) + line1));
				}
			}
			for (int i = 0; i < bitmap.getWidth(); ++i) {
				for (int j = screenSize - hei + line2; j < screenSize; ++j) {
					newBm.setPixel(i, j, bitmap.getPixel(i, j - (screenSize - hei)));
				}
			}

			return newBm;
		}
	}
	
	/**
	 * Widens or heightens bitmap to screenSize by repeating the source strip between line1 and
	 * line2 instead of stretching it.
	 */
	private static Bitmap createTiledBitmap(Bitmap bitmap, int line1, int line2, int screenSize, boolean isHorizon) {
		
		if (bitmap == null)
			return bitmap;
		// line1 must be strictly less than line2, since the strip length is used as the modulo
		// divisor.
		if (line1 < 0 || line2 < 0 || line1 >= line2)
			return bitmap;

		String candTheTag0 = "[createTiledBitmap] line1 = " + line1 + " line2 = " + line2;
		String candTheTag1 = "[createTiledBitmap] scaledSize = " + screenSize + " isHorizon = " + isHorizon;

		Bitmap newBm;
		if (isHorizon) {
			int wid = bitmap.getWidth();

			newBm = Bitmap.createBitmap(screenSize, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			for (int i = 0; i < line1; ++i) {
				for (int j = 0; j < bitmap.getHeight(); ++j) {
					newBm.setPixel(i, j, bitmap.getPixel(i, j));
				}
			}
			for (int i = line1; i < screenSize - wid + line2 - (line2 - line1); ++i) {
				for (int j = 0; j < bitmap.getHeight(); ++j) {
					newBm.setPixel(i, j, bitmap.getPixel((i - line1)
							% (line2 - line1) + line1, j));
				}
			}
			for (int i = screenSize - wid + line2 - (line2 - line1); i < screenSize; ++i) {
				for (int j = 0; j < bitmap.getHeight(); ++j) {
					newBm.setPixel(i, j, bitmap.getPixel(i
							- (screenSize - wid), j));
				}
			}
		} else {
			int hei = bitmap.getHeight();

			newBm = Bitmap.createBitmap(bitmap.getWidth(), screenSize, Bitmap.Config.ARGB_8888);
			for (int i = 0; i < bitmap.getWidth(); ++i) {
				for (int j = 0; j < line1; ++j) {
					newBm.setPixel(i, j, bitmap.getPixel(i, j));
				}
			}
			for (int i = 0; i < bitmap.getWidth(); ++i) {
				// The vertical middle ends at screenSize − hei + line2 and the final part copies
				// source rows from line2 onward, as in createNinePatchBitmap.
				for (int j = line1; j < screenSize - hei + line2; ++j) {
					newBm.setPixel(i, j, bitmap.getPixel(i, (j - line1)
							% (line2 - line1) + line1));
				}
			}
			for (int i = 0; i < bitmap.getWidth(); ++i) {
				for (int j = screenSize - hei + line2; j < screenSize; ++j) {
					newBm.setPixel(i, j, bitmap.getPixel(i, j
							- (screenSize - hei)));
				}
			}
		}

		return newBm;
	}
	
	/**
	 * Produces the keyboard background files and the popup images from the skin's keyboard
	 * picture, scaled by the zoomRate left by loadCandidateTheme.
	 */
	private boolean loadKeyboardBackground(INIFile skin) {
		if (skin == null)
			return false;

		// A CandidateItem is used as a holder for the picture, its layout triples and the crop
		// helpers.
		CandidateItem candidate = new CandidateItem((byte) 0);
		// Scheme_V2 zhongwen_pic is used when present and non-blank; otherwise the Scheme_V1
		// picture and layouts are read.
		String pic = skin.getString("Scheme_V2", "zhongwen_pic");
		String layoutHorizontal = null;
		String layoutVertical = null;
		
		if (pic == null || pic.trim().equals("")) 
		{
			pic = skin.getString("Scheme_V1", "pic");
			layoutHorizontal = skin.getString("Scheme_V1", "layout_horizontal");
			layoutVertical = skin.getString("Scheme_V1", "layout_vertical");
			candidate.label = "Scheme_V1";
		} 
		else
		{
			layoutHorizontal = skin.getString("Scheme_V2", "zhongwen_layout_horizontal");
			layoutVertical = skin.getString("Scheme_V2", "zhongwen_layout_vertical");
			candidate.label = "Scheme_V2";
		}

		if (pic == null)
			return false;
		
		// text holds the trimmed lower-case name, while the file below is decoded from pic as
		// written.
		candidate.text = pic.trim().toLowerCase();
		
		String initCustomThemeTag0 = "[initCustomThemeKeyboard] pic = " + pic;
		
		// Each layout needs exactly three comma fields: mode, start offset, end offset.
		if (layoutHorizontal == null || layoutHorizontal.split(",").length != 3)
			return false;

		String[] values = layoutHorizontal.split(",");

		candidate.keyCodes = new int[3];
		candidate.keyCodes[0] = Integer.parseInt(values[0]);
		candidate.keyCodes[1] = Integer.parseInt(values[1]);
		candidate.keyCodes[2] = Integer.parseInt(values[2]);
		// Mode 1 means tiled; the flag is stored in SettingManager for the keyboard drawing code.
		if(candidate.keyCodes[0] == 1)
			SettingManager.getInstance(context).setKeyboardBgHorizontalTiled(true );
		else
			SettingManager.getInstance(context).setKeyboardBgHorizontalTiled(false);

		if (layoutVertical == null || layoutVertical.split(",").length != 3)
			return false;

		values = layoutVertical.split(",");

		candidate.offsets = new int[3];
		candidate.offsets[0] = Integer.parseInt(values[0]);
		candidate.offsets[1] = Integer.parseInt(values[1]);
		candidate.offsets[2] = Integer.parseInt(values[2]);
		if(candidate.offsets[0] == 1)
			SettingManager.getInstance(context).setKeyboardBgVerticalTiled(true);
		else
			SettingManager.getInstance(context).setKeyboardBgVerticalTiled(false);

		candidate.iconBitmap = BitmapFactory.decodeFile(Environment.customThemeDir + "/res/" + pic);
		if (candidate.iconBitmap == null)
			return false;

		Rect rect = new Rect(0, 0, 0, 0);
		rect = calculateNinePatchRect(candidate, 1.0f);
		String loadKeyboardTag0 = "[loadKeyboardBG] bgRect = " + rect.left + " " + rect.top + " " + rect.right + " " + rect.bottom;
		String loadKeyboardTag1 = "[loadKeyboardBG] width = " + candidate.iconBitmap.getWidth() + " height = " + candidate.iconBitmap.getHeight();


		// The image is first cut down to its stretch region, then transparent edges are trimmed;
		// an empty region aborts with false.
		if (rect.left >= 0 && rect.right >= 0 && rect.top >= 0 && rect.bottom >= 0) {
			if (rect.right - rect.left <= 0 || rect.bottom - rect.top <= 0)
				return false;
			candidate.iconBitmap = Bitmap.createBitmap(candidate.iconBitmap, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
			
			candidate.iconBitmap = cutAlphaRegion(candidate, null);
		}

		if (candidate.iconBitmap != null && candidate.iconBitmap.getWidth() > 0 && candidate.iconBitmap.getHeight() > 0) {
			Matrix matrix = new Matrix();
			// zoomRate scales the background to match the candidate bar.
			matrix.postScale(zoomRate, zoomRate);
			
			Bitmap newwinBgBimap = Bitmap.createBitmap(candidate.iconBitmap, 0, 0,
												   candidate.iconBitmap.getWidth(),
												   candidate.iconBitmap.getHeight(), matrix, true);
			
			// The same scaled image is saved under three names.
			saveBitmap(newwinBgBimap, Environment.customThemeDir + "/res/bg.png");
			saveBitmap(newwinBgBimap, Environment.customThemeDir + "/res/bg1.png");
			saveBitmap(newwinBgBimap, Environment.customThemeDir + "/res/bg_voice.png");
			
			String loadKeyboardTag2 = "[loadKeyboardBG] after cut and zoom, width = " + newwinBgBimap.getWidth() + " height = " + newwinBgBimap.getHeight();
			
			// popup_zoom shrinks the image so its longer side is a tenth of the screen width; for
			// a 300×200 image on a 720-pixel screen it is 0.24, giving about 72×48.
			float popup_zoom = 0.0f;
			if (candidate.iconBitmap.getWidth() > candidate.iconBitmap.getHeight())
				popup_zoom = (0.1f * screenWidth / candidate.iconBitmap.getWidth());
			else
				popup_zoom = (0.1f * screenWidth / candidate.iconBitmap.getHeight());
			
			// If either side would drop below one pixel the method returns false after the
			// background files are already saved.
			if (candidate.iconBitmap.getWidth() * popup_zoom < 1 || candidate.iconBitmap.getHeight() * popup_zoom < 1)
				return false;
			
			String loadKeyboardTag3 = "[loadKeyboardBG] popup zoom = " + popup_zoom;
			
			matrix = new Matrix();
			matrix.postScale(popup_zoom, popup_zoom);
			
			Bitmap bm_p = Bitmap.createBitmap(candidate.iconBitmap, 0, 0,
					   candidate.iconBitmap.getWidth(),
					   candidate.iconBitmap.getHeight(), matrix, true);
			
			if (bm_p != null && bm_p.getWidth() > 2 && bm_p.getHeight() > 2) {
				int k = 0;
				int n = 0;
				// The border drawn in the text colour is 2 pixels thick on sides longer than 4
				// pixels, otherwise 1.
				if (bm_p.getWidth() > 4)
					k = 2;
				else
					k = 1;
				
				if (bm_p.getHeight() > 4)
					n = 2;
				else
					n = 1;
				
				for (int i = 0; textColor != null && i < n; ++i) {
					for (int j = 0; j < bm_p.getWidth(); ++j) {
						// Top and bottom rows are painted opaque with the text colour parsed from
						// its RGB hex string.
						bm_p.setPixel(j, i, 0xff000000 | Integer.parseInt(textColor.text, 16));
						bm_p.setPixel(j, bm_p.getHeight() - 1 - i, 0xff000000 | Integer.parseInt(textColor.text, 16));
					}
				}
				for (int i = 0; textColor != null && i < k; ++i) {
					for (int j = 0; j < bm_p.getHeight(); ++j) {
						bm_p.setPixel(i, j, 0xff000000 | Integer.parseInt(textColor.text, 16));
						bm_p.setPixel(bm_p.getWidth() - 1 - i, j, 0xff000000 | Integer.parseInt(textColor.text, 16));
					}
				}
				StringBuilder sb = new StringBuilder();
				sb.append((k == 1)?"1,2":"2," + String.valueOf(bm_p.getWidth() - 2));
				sb.append((n == 1)?",1,2":",2," + String.valueOf(bm_p.getHeight() - 2));

				// The centre pixel of the small image is passed to ThemeColourTool as the colour
				// for the listed resource names.
				int color = bm_p.getPixel(bm_p.getWidth() / 2, bm_p.getHeight() / 2);
				String[] colorReplaceByat = {"float_function_bg", "triangle_up", "triangle_down"};
				String[] colorReplaceByTemp = {"slip_button_transparent_layer", "popup_internal"};
				try {
					ThemeColourTool.colorThemeException(Environment.customThemeDir + "/res/", Environment.customThemeDir + "/res/", colorReplaceByat, 0, color, 0xff000000);
					ThemeColourTool.colorTheme(Environment.customThemeDir + "/res/", Environment.customThemeDir + "/res/", colorReplaceByTemp, 0, color);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both popup images are read from res; the loop reads bg_t at the same
				// coordinates, so it must be at least as large as bg_p.
				Bitmap bg_p = BitmapFactory.decodeFile(Environment.customThemeDir + "/res/popup_overlay.png");
				Bitmap bg_t = BitmapFactory.decodeFile(Environment.customThemeDir + "/res/popup_internal.png");
				
				Bitmap bitmap = Bitmap.createBitmap(bg_p.getWidth(), bg_p.getHeight(),
						Bitmap.Config.ARGB_8888);
				// Composites popup_overlay over popup_internal with the same alpha-weighted mix as
				// overlayButton, the overlay being the top layer.
				for (int i = 0; i < bitmap.getWidth(); ++i) {
					for (int j = 0; j < bitmap.getHeight(); ++j) {
						int targetColor = bg_t.getPixel(i, j);
						int srcColor = bg_p.getPixel(i, j);

						int new_A = 0;
						int n_targetColor = Color.alpha(srcColor);
						if (n_targetColor > Color.alpha(targetColor)) {
							new_A = n_targetColor;
						} else {
							new_A = Color.alpha(targetColor);
						}
						new_A <<= 24;
						int new_R = (int) ((Math.abs(255 - n_targetColor) * ((targetColor >>> 16) & 0x000000FF) + n_targetColor * ((srcColor >>> 16) & 0x000000FF)) / 255.0f);
						new_R <<= 16;
						int new_G = (int) ((n_targetColor * ((srcColor >>> 8) & 0x000000FF) + Math.abs(255 - n_targetColor) * ((targetColor >>> 8) & 0x000000FF)) / 255.0f);
						new_G <<= 8;
						int new_B = (int) ((n_targetColor * (srcColor & 0x000000FF) + Math.abs(255 - n_targetColor) * (targetColor & 0x000000FF)) / 255.0f);

						int targetAlpha = new_A | new_R | new_G | new_B;
						bitmap.setPixel(i, j, targetAlpha);
					}
				}
				// The stretch region is a 4-pixel band around the centre in both directions; a
				// 40×30 image gives "18,22,13,17".
				String patch = String.valueOf(bitmap.getWidth() / 2 - 2) + "," + String.valueOf(bitmap.getWidth() / 2 + 2) + "," + String.valueOf(bitmap.getHeight() / 2 - 2) + "," + String.valueOf(bitmap.getHeight() / 2 + 2);

				// The composite is saved under four names and each name's images.ini entry gets
				// the same four stretch values.
				saveBitmap(bitmap, Environment.customThemeDir + "/res/popup.png");
				updateIniMargins(Environment.customThemeDir + "/layout/images.ini", "popup.png", patch);
				saveBitmap(bitmap, Environment.customThemeDir + "/res/popup_qwerty.png");
				updateIniMargins(Environment.customThemeDir + "/layout/images.ini", "popup_qwerty.png", patch);
				saveBitmap(bitmap, Environment.customThemeDir + "/res/popup_cands.png");
				updateIniMargins(Environment.customThemeDir + "/layout/images.ini", "popup_cands.png", patch);
				saveBitmap(bitmap, Environment.customThemeDir + "/res/popup_cands_code.png");
				updateIniMargins(Environment.customThemeDir + "/layout/images.ini", "popup_cands_code.png", patch);

				String loadBkTag55 = "[loadKeyboardBG] popup 9 patch = " + patch;
			}
			newwinBgBimap.recycle();
			bm_p.recycle();
		}
		// Releases the bitmaps still held by the holder item.
		candidate.releaseImages();

		return true;
	}
	
	/**
	 * Builds the candidate bar backgrounds (portrait, landscape, opaque and default variants) from
	 * the skin's candidate picture, sets zoomRate and writes the bar height and margins into
	 * cands.ini.
	 */
	private boolean loadCandidateTheme(INIFile skin) {
		if (skin == null)
			return false;

		CandidateItem candidate = new CandidateItem((byte) 0);
		String fontSize = null;
		// 取字体大小
		fontSize = skin.getString("Display", "font_size");
		// index is the font size in pixels, 16 when the skin gives none; calculateZoomRate uses it
		// as the height of each text line.
		candidate.index = (fontSize == null) ? 16 : Integer.parseInt(fontSize);

		String fontCh = skin.getString("Display", "font_ch");
		// 处理中文字体
		
		int addSizeforWeixin = 0;
		// Some named fonts add extra pixels to the line height; the first name found in font_ch
		// decides the amount.
		if (fontCh != null) {
			if (fontCh.contains(context.getString(R.string.theme_font_weiruanyahei)))
				addSizeforWeixin += 6;
			else if (fontCh.contains(context.getString(R.string.theme_font_fangzhengshuti)))
				addSizeforWeixin += 4;
			else if (fontCh.contains(context.getString(R.string.theme_font_fangzhengyaoti)))
				addSizeforWeixin += 2;
			else if (fontCh.contains(context.getString(R.string.theme_font_huawenfangsong)))
				addSizeforWeixin += 4;
			else if (fontCh.contains(context.getString(R.string.theme_font_huawenkaiti)))
				addSizeforWeixin += 4;
			else if (fontCh.contains(context.getString(R.string.theme_font_huawensongti)))
				addSizeforWeixin += 4;
			else if (fontCh.contains(context.getString(R.string.theme_font_huawenzhongsong)))
				addSizeforWeixin += 4;
			else if (fontCh.contains(context.getString(R.string.theme_font_huawenxihei)))
				addSizeforWeixin += 6;
		}
		
		candidate.index += addSizeforWeixin;
		
		String initCustomThemeTag0 = "[initCustomThemeCandidate] fontCh = " + fontCh;
		String initCustomThemeTag1 = "[initCustomThemeCandidate] fontSize = " + candidate.index;

		// Scheme_H1 is used when its picture is non-blank, otherwise the pinyin entries of
		// Scheme_H2.
		String pic = skin.getString("Scheme_H1", "pic");
		String layoutHorizontal = null;
		String layoutVertical = null;
		String pinyinMarge = null;
		String zhongwenMarge = null;
		if (pic == null || pic.trim().equals("")) {
			pic = skin.getString("Scheme_H2", "pinyin_pic");
			candidate.label = "Scheme_H2";
			layoutHorizontal = skin.getString("Scheme_H2", "pinyin_layout_horizontal");
			layoutVertical = skin.getString("Scheme_H2", "pinyin_layout_vertical");
			pinyinMarge = skin.getString("Scheme_H2", "pinyin_marge");
			zhongwenMarge = skin.getString("Scheme_H2", "zhongwen_marge");
		} else {
			candidate.label = "Scheme_H1";
			layoutHorizontal = skin.getString("Scheme_H1", "layout_horizontal");
			layoutVertical = skin.getString("Scheme_H1", "layout_vertical");
			pinyinMarge = skin.getString("Scheme_H1", "pinyin_marge");
			zhongwenMarge = skin.getString("Scheme_H1", "zhongwen_marge");
		}

		if (pic == null)
			return false;

		String initCustomThemeTag2 = "[initCustomThemeCandidate] pic = " + pic;
		candidate.text = pic.trim().toLowerCase();

		if (layoutHorizontal == null || layoutHorizontal.split(",").length != 3)
			return false;

		String[] values = layoutHorizontal.split(",");

		candidate.keyCodes = new int[3];
		candidate.keyCodes[0] = Integer.parseInt(values[0]);
		candidate.keyCodes[1] = Integer.parseInt(values[1]);
		candidate.keyCodes[2] = Integer.parseInt(values[2]);

		if (layoutVertical == null || layoutVertical.split(",").length != 3)
			return false;

		values = layoutVertical.split(",");

		candidate.offsets = new int[3];
		candidate.offsets[0] = Integer.parseInt(values[0]);
		candidate.offsets[1] = Integer.parseInt(values[1]);
		candidate.offsets[2] = Integer.parseInt(values[2]);

		// Margin strings are top, bottom, left, right; "3,4,5,6" becomes Rect(left 5, top 3, right
		// 6, bottom 4). A missing or malformed string leaves the field as the item already had it.
		if (pinyinMarge == null || pinyinMarge.split(",").length != 4)
			;
		else {
			values = pinyinMarge.split(",");
			candidate.bounds = new Rect(Integer.parseInt(values[2]), Integer.parseInt(values[0]), Integer.parseInt(values[3]), Integer.parseInt(values[1]));
		}

		if (zhongwenMarge == null || zhongwenMarge.split(",").length != 4)
			;
		else {
			values = zhongwenMarge.split(",");
			candidate.clipRect = new Rect(Integer.parseInt(values[2]), Integer.parseInt(values[0]), Integer.parseInt(values[3]), Integer.parseInt(values[1]));
		}

		String initCustomThemeTag3 = "[initCustomThemeCandidate] pinyin_margin = " + candidate.bounds.left + " " + candidate.bounds.top + " " + candidate.bounds.right + " " + candidate.bounds.bottom;
		String initCustomThemeTag4 = "[initCustomThemeCandidate] zhongwen_margin = " + candidate.clipRect.left + " " + candidate.clipRect.top + " " + candidate.clipRect.right + " " + candidate.clipRect.bottom;

		// If the lower-cased name does not decode, the part after the first dot is upper-cased and
		// tried again, so "bg.png" becomes "bg.PNG"; without a dot the whole name is upper-cased.
		Bitmap bitmap = BitmapFactory.decodeFile(Environment.customThemeDir + "/res/" + candidate.text);
		if (bitmap == null) {
			int dotIndex = candidate.text.indexOf('.');
			candidate.text = candidate.text.substring(0, dotIndex + 1) + candidate.text.substring(dotIndex + 1).toUpperCase();

			bitmap = BitmapFactory.decodeFile(Environment.customThemeDir + "/res/" + candidate.text);
		}
		if (bitmap == null) {
			return false;
		}

		// A colour key applies only when transparent_color_enable is "1" and a colour is given.
		if (skin.getString(candidate.label, "transparent_color_enable") != null && skin.getString(candidate.label, "transparent_color_enable").equals("1")) {
			String transColor = skin.getString(candidate.label, "transparent_color");
			
			if (transColor != null) {
				// 先创建一个和原图大小相同的Bitmap
				candidate.iconBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				int wid = candidate.iconBitmap.getWidth();
				int hei = candidate.iconBitmap.getHeight();

				// 去掉原图的透明度
				for (int i = 0; i < wid; ++i) {
					for (int j = 0; j < hei; ++j) {
						int color = bitmap.getPixel(i, j);
						int r = (color >>> 16) & 0x000000FF;
						int g = (color >>> 8) & 0x000000FF;
						int b = (color >>> 0) & 0x000000FF;

						color = 255 << 24;
						r <<= 16;
						g <<= 8;
						int targetColor = color | r | g | b;

						candidate.iconBitmap.setPixel(i, j, targetColor);
					}
				}
				// ini里的颜色是BGR顺序, 转成RGB
				transColor = transColor.substring(transColor.indexOf("0x") + 2);
				if (transColor.length() < 6) {
					transColor = "000000".substring(transColor.length()) + transColor;
				}
				transColor = transColor.substring(4) + transColor.substring(2, 4) + transColor.substring(0, 2);
				int transparentcolor = 0xFF000000 | Integer.parseInt(transColor, 16);
				int alphaColor = 0;
				// 把指定的透明色换成全透明
				for (int i = 0; i < wid; ++i) {
					for (int j = 0; j < hei; ++j) {
						// Only pixels exactly equal to the key colour become fully transparent.
						if (candidate.iconBitmap.getPixel(i, j) == transparentcolor)
							candidate.iconBitmap.setPixel(i, j, alphaColor);
					}
				}
			} else {
				candidate.iconBitmap = bitmap.copy(
						Bitmap.Config.ARGB_8888, true);
			}
		} else {
			candidate.iconBitmap = bitmap.copy(
					Bitmap.Config.ARGB_8888, true);
		}

		String initCustomThemeTag5 = "[initCustomThemeCandidate] theme.name = " + candidate.text;

		if (candidate.iconBitmap == null)
			return false;

		// Buttons are added before trimming, which also creates pressedBitmap when the scheme has
		// buttons.
		loadThemeButtonResources(skin, candidate.label, candidate);

		// Trimming records its cut in padX, padY, gapX, gapY, and the next line crops
		// pressedBitmap by the same amounts.
		candidate.iconBitmap = cutAlphaRegion(candidate, new Rect(0, 0, 0, 0));
		if (candidate.pressedBitmap != null)
			candidate.pressedBitmap = Bitmap.createBitmap(candidate.pressedBitmap, candidate.padX, candidate.gapX, candidate.pressedBitmap.getWidth() - candidate.padX - candidate.padY, candidate.pressedBitmap.getHeight() - candidate.gapX - candidate.gapY);
		
		String loadCandidateBGTag0 = "[loadCandidateBG] cutAlphaRegion success resolution = " + candidate.iconBitmap.getWidth() + "*" + candidate.iconBitmap.getHeight();
		
		// zoomRate is recomputed on the trimmed height, which also refreshes count and flags, the
		// top and bottom rows of the text band.
		zoomRate = this.calculateZoomRate(candidate, this.textAreaHeight, candidate.iconBitmap.getHeight());

		String loadCandidateBGTag1 = "[loadCandidateBG] zoomRate = " + zoomRate;
		
		// rect is in zoomed coordinates; it is divided by zoomRate below where source pixels are
		// needed.
		Rect rect = calculateNinePatchRect(candidate, zoomRate);
		if (rect == null)
			return false;

		// addH is the number of image rows below the text band.
		int addH = candidate.iconBitmap.getHeight() - candidate.flags;
		String loadCandidateBGTag2 = "[loadCandidateBG] textAreaMarginBottom = " + addH;
		int textAreaHeight = candidate.flags - candidate.count;
		// GAP shifts the band crop; with the default ratios and a 52-row band it is 0.296 × 52 −
		// 26 ≈ −10.6. If its size exceeds addH it becomes −addH, so the crop never starts past the
		// rows available below the band.
		float GAP = (this.textAreaHeight - this.candidateAreaHeight) / this.textAreaHeight * textAreaHeight -textAreaHeight / 2.0f;
		if (Math.abs(GAP) > addH)
			GAP = 0 - addH;
		
		String loadCandidateBGTag3 = "[loadCandidateBG] gap = " + GAP;
		
		String loadCandidateBGTag4 = "[loadCandidateBG] DEFAULT_TEXT_AREA_HEIGHT = " + this.textAreaHeight;
		String loadCandidateBGTag5 = "[loadCandidateBG] DEFAULT_CANDIDATE_AREA_HEIGHT = " + this.candidateAreaHeight;
		String loadCandidateBGTag6 = "[loadCandidateBG] candidate bg margin GAP = " + zoomRate * GAP / this.screenWidth;
		String loadCandidateBGTag7 = "[loadCandidateBG] candidate bg margin GAP default = " + (this.textAreaHeight / 2.0f - this.candidateAreaHeight);

		Matrix matrix = new Matrix();
		matrix.postScale(zoomRate, zoomRate);

		String candidate_bg_wxin_managerTag = "[loadCandidateBG] before create candidate_bg_land.png, height = " + candidate.iconBitmap.getHeight();
		
		Bitmap wx_land = null;
		
		// The landscape strip comes from pressedBitmap when buttons exist, otherwise from
		// iconBitmap, taking textAreaHeight rows from count − GAP.
		if (candidate.pressedBitmap == null) {
			wx_land = Bitmap.createBitmap(candidate.iconBitmap, 0, (int)(candidate.count - GAP), candidate.iconBitmap.getWidth(), textAreaHeight);
		} else {
			wx_land = Bitmap.createBitmap(candidate.pressedBitmap, 0, (int)(candidate.count - GAP), candidate.pressedBitmap.getWidth(), textAreaHeight);
			
			String candidate_bg_wxin_managerTag0 = "[loadCandidateBG] bm_land != null, getHeight = " + candidate.pressedBitmap.getHeight();
		}
		
		String candidate_bg_wxin_managerTag1 = "[loadCandidateBG] candidate.textTopLine = " + candidate.count + ", textAreaHeight = " + textAreaHeight;
		
		// A tiled layout narrower than the screen height after scaling is tiled out to
		// screenHeight / zoomRate first.
		if((candidate.keyCodes[0] == 1) && wx_land.getWidth() * zoomRate < this.screenHeight)
		{
			wx_land = createTiledBitmap(wx_land, (int) (rect.left / zoomRate), (int) (rect.right / zoomRate), (int) (this.screenHeight / zoomRate), true);
		}
		
		Bitmap newwinBimap = Bitmap.createBitmap(wx_land, 0, 0, wx_land.getWidth(), wx_land.getHeight(), matrix, true);
		saveBitmap(newwinBimap, Environment.customThemeDir + "/res/candidate_bg_land.png");
		// Margins are stretch start, stretch end, 0 and the scaled height, written after the file
		// name by updateIniMargins.
		String landMargin = String.valueOf(rect.left) + "," + String.valueOf(rect.right) + ",0," + String.valueOf(newwinBimap.getHeight());
		updateIniMargins(Environment.customThemeDir + "/layout/images.ini", "candidate_bg_land.png", landMargin);
		
		wx_land.recycle();
		newwinBimap.recycle();
		
		Bitmap winBgBimap = Bitmap.createBitmap(candidate.iconBitmap);
		
		String candidate_landMargin;
		
		// When the portrait image is tiled to full width, the whole width is declared stretchable
		// ("0,width"); otherwise the skin's stretch region is used.
		if((candidate.keyCodes[0] == 1) && candidate.iconBitmap.getWidth() * zoomRate < this.screenWidth)
		{			
			winBgBimap = createTiledBitmap(winBgBimap, (int) (rect.left / zoomRate), (int) (rect.right / zoomRate), (int) (this.screenWidth / zoomRate), true);
			newwinBimap = Bitmap.createBitmap(winBgBimap, 0, 0, winBgBimap.getWidth(), winBgBimap.getHeight(), matrix, true);
			candidate_landMargin = "0," + String.valueOf(newwinBimap.getWidth()) + ",0," + String.valueOf(newwinBimap.getHeight());
		}
		else
		{
			newwinBimap = Bitmap.createBitmap(winBgBimap, 0, 0, winBgBimap.getWidth(), winBgBimap.getHeight(), matrix, true);
			candidate_landMargin = String.valueOf(rect.left) + "," + String.valueOf(rect.right) + ",0," + String.valueOf(newwinBimap.getHeight());
		}
			                
		saveBitmap(newwinBimap, Environment.customThemeDir + "/res/candidate_bg.png");
		updateIniMargins(Environment.customThemeDir + "/layout/images.ini", "candidate_bg.png", candidate_landMargin);	
		
		// 将候选框背景与黑色混合, 生成不透明的微信背景
		int key = Integer.parseInt("000000", 16);
		// Blends every pixel over black by its alpha and makes it opaque; a pixel with alpha 128
		// and red 200 ends with red 100.
		for(int i = 0; i < newwinBimap.getWidth(); ++i)
		{
			for(int j = 0; j < newwinBimap.getHeight(); ++j)
			{
				int color = newwinBimap.getPixel(i, j);
				int a = Color.alpha(color);
				int alphaMask = (0xff << 24);
				int r = (int) (((((color >>> 16) & 0x000000FF)*a) + ((key>>>16)&0x000000FF)*(255 - a)) / 255.0f);
			    r <<= 16;
			    int gg = (int) (((((color>>>8)&0x000000FF)*a) + ((key>>>8)&0x000000FF)*(255 - a)) / 255.0f);
			    gg <<= 8;
			    int b = (int) ((((color&0x000000FF)*a) + ((key&0x000000FF)*(255- a))) / 255.0f);
			    int targetAlpha = alphaMask|r|gg|b;
				newwinBimap.setPixel(i, j, targetAlpha);
			}
		}	
		
		saveBitmap(newwinBimap, Environment.customThemeDir + "/res/candidate_bg_weixin.png");
		updateIniMargins(Environment.customThemeDir + "/layout/images.ini", "candidate_bg_weixin.png", candidate_landMargin);
		
		// The default variant is cut from the unscaled image with the same band rows, then scaled.
		Bitmap defBgBimap = Bitmap.createBitmap(winBgBimap, 0, (int)(candidate.count - GAP), winBgBimap.getWidth(), textAreaHeight);
		saveBitmap(Bitmap.createBitmap(defBgBimap, 0, 0, defBgBimap.getWidth(), defBgBimap.getHeight(), matrix, true), Environment.customThemeDir + "/res/candidate_bg_default.png");
		updateIniMargins(Environment.customThemeDir + "/layout/images.ini", "candidate_bg_default.png", candidate_landMargin);

		winBgBimap.recycle();
		defBgBimap.recycle();
		newwinBimap.recycle();

		// H is the scaled image height as a fraction of the screen width; a 70-row image at zoom
		// 2.16 on a 720-pixel screen gives about 0.21.
		updateIniValue(Environment.customThemeDir + "/layout/cands.ini", "CandidateView", "H", String.valueOf((candidate.iconBitmap.getHeight() * zoomRate) / this.screenWidth));
		updateIniValue(Environment.customThemeDir + "/layout/cands.ini", "CandidateViewWeixin", "H", String.valueOf((candidate.iconBitmap.getHeight() * zoomRate) / this.screenWidth));
		String loadCandidateBGTag8 = "[loadCandidateBG] H = " + String.valueOf((candidate.iconBitmap.getHeight() * zoomRate) / this.screenWidth);
		// 把第一个中文字体到下边的margin值写入ini里面
		String candidateMarginValue = String.valueOf((candidate.clipRect.left * zoomRate) / this.screenWidth)
                + "," + 
				"0," +
                String.valueOf((candidate.clipRect.right * zoomRate) / this.screenWidth) + "," + 
				String.valueOf((addH + GAP) * zoomRate / this.screenWidth);
		String candLHTag = "[loadCandidateBG] candidate bg margin = " + candidateMarginValue;
		// Margins are left, 0, right and bottom as fractions of the screen width, the bottom being
		// the rows below the band plus GAP, scaled.
		updateIniValue(Environment.customThemeDir + "/layout/cands.ini", "CandidateView", "MARGINS", candidateMarginValue);
		updateIniValue(Environment.customThemeDir + "/layout/cands.ini", "CandidateViewWeixin", "MARGINS", candidateMarginValue);
		
		// The landscape view uses the same side margins with no bottom margin.
		candidate_landMargin = String.valueOf((candidate.clipRect.left * zoomRate) / this.screenWidth) + "," + "0,"
		                + String.valueOf((candidate.clipRect.right * zoomRate) / this.screenWidth) + "," + "0";
		String candidate_bgCand_landTemp = "[loadCandidateBG] candidate_land bg margin = " + candidate_landMargin;
		updateIniValue(Environment.customThemeDir + "/layout/cands.ini", "CandidateViewLand", "MARGINS", candidate_landMargin);
		
		// The default view keeps only the left margin.
		String candidate_defaultMargin = String.valueOf((candidate.clipRect.left * zoomRate) / this.screenWidth) + "," + "0,";
		candidate_defaultMargin += "0,0";
		String loadCandidateBGTag9 = "[loadCandidateBG] candidate_default bg margin = " + candidate_defaultMargin;
		
		updateIniValue(Environment.customThemeDir + "/layout/cands.ini", "CandidateViewDefault", "MARGINS", candidate_defaultMargin);

		candidate.releaseImages();
		return true;
	}
	
	/**
	 * Reads the three candidate text colours, maps the template's listed colours to them in
	 * template.ini, and recolours resources; returns false when any colour is missing.
	 */
	private boolean loadTextColors(INIFile skin) {
		String zhongWen = skin.getString("Display", "zhongwen_color");
		String first = skin.getString("Display", "zhongwen_first_color");
		String pinYin = skin.getString("Display", "pinyin_color");
		
		// All three colours must be present or nothing is changed and textColor keeps its previous
		// value.
		if (zhongWen == null || first == null || pinYin == null)
			return false;
			
		String initCustomThemeCandTag0 = "========> zhongwen = " + zhongWen + " >>>>>>>= first = " + first + "  >>>>>>>> " + pinYin;

		textColor = new TextHolder((byte) 0);
		zhongWen = zhongWen.substring(zhongWen.indexOf("0x") + 2);
		first = first.substring(first.indexOf("0x") + 2);
		pinYin = pinYin.substring(pinYin.indexOf("0x") + 2);
		// Short hex values are left-padded to six digits before the BGR-to-RGB swap below.
		if (zhongWen.length() < 6){
			zhongWen = "000000".substring(zhongWen.length()) + zhongWen;
		}

		if (first.length() < 6){
			first = "000000".substring(first.length()) + first;
		}

		if (pinYin.length() < 6){
			pinYin = "000000".substring(pinYin.length()) + pinYin;
		}

		String initCustomThemeCandTag1 = "========> zhongwen = " + zhongWen + " >>>>>>>= first = " + first + "  >>>>>>>> " + pinYin;
		zhongWen = zhongWen.substring(4) + zhongWen.substring(2, 4) + zhongWen.substring(0, 2);
		first = first.substring(4) + first.substring(2, 4) + first.substring(0, 2);
		pinYin = pinYin.substring(4) + pinYin.substring(2, 4) + pinYin.substring(0, 2);

		// Parallel lists: entry k of bgrColor1 is a template colour matched against the last six
		// digits of each TEXT_COLOR value, and entry k of bgrColor2 its replacement.
		ArrayList<String> bgrColor1 = new ArrayList<String>();
		ArrayList<String> bgrColor2 = new ArrayList<String>();

		bgrColor1.add("EB4C2E");
		bgrColor1.add("FFFFFF");	
		bgrColor1.add("536070");
		bgrColor1.add("4D6C93");
		bgrColor1.add("929EAB");
		bgrColor1.add("93A6BD");
		bgrColor1.add("4D6C93");
		bgrColor1.add("4a9bd7");
		
		
		bgrColor2.add(first);		
		bgrColor2.add(zhongWen);
		bgrColor2.add(zhongWen);
		bgrColor2.add(zhongWen);
		bgrColor2.add(zhongWen);
		bgrColor2.add(pinYin);
		bgrColor2.add(pinYin);
		bgrColor2.add(zhongWen);
		// Also clears every SHADOW_COLOR value in template.ini.
		replaceIniColors(Environment.customThemeDir + "/layout/template.ini", "TEXT_COLOR", bgrColor1, bgrColor2);

		// Kept for loadKeyboardBackground, which paints the popup border with this colour.
		textColor.text = zhongWen;
		
		try {
			ThemeColourTool.colorTheme(Environment.customThemeDir + "/res/", 0, Integer.parseInt(zhongWen, 16));
			ThemeColourTool.colorThemeException(Environment.customThemeDir + "/res/", Environment.customThemeDir + "/res/", new String[]{"slip_button_image_square"}, 0, Integer.parseInt(zhongWen, 16), 0xff000000);
		} catch (Exception e) {
			// Recolouring errors are discarded and the method still returns true.
			e.toString();
		}
		
		return true;
	}
	
	/**
	 * Installs the Phone section's custom key pictures under res as "<name>.png", downscaling them
	 * and their rectangles when the skin's design width exceeds the target width.
	 */
	private void loadPhoneCustomKeys(INIFile skin) {
		String fracmdde = skin.getString("Phone", "fraction");
		if (fracmdde == null)
			return;
		
		// fraction is the width the key pictures were drawn for; a non-numeric value throws.
		int phoneFra = Integer.valueOf(fracmdde).intValue();

		String keyCnt = skin.getString("Phone", "customkey_cnt");
		if (keyCnt == null || Integer.parseInt(keyCnt) <= 0)
			return;

		int max = Integer.parseInt(keyCnt);
		for (int i = 0; i < max; ++i) {
			String keyName = skin.getString("Phone", "customkey" + i + "_name");
			if (keyName == null || keyName.trim().equals(""))
				continue;

			String keyPic = skin.getString("Phone", "customkey" + i + "_pic");
			if (keyPic == null || keyPic.trim().equals(""))
				continue;

			// f1 is the final name and f2 the picture from the skin; both must resolve inside res,
			// so names with ".." that leave it are skipped.
			File f1 = new File(Environment.customThemeDir + "/res/" + keyName + ".png");
			File f2 = new File(Environment.customThemeDir + "/res/" + keyPic);
			if (!isInsideResDir(f1) || !isInsideResDir(f2))
				continue;

			String LOG_TAG = "[loadPhoneCustomKeys] customkey" + i + "_name = " + keyName + " customkey" + i + "_pic = " + keyPic;

			int itemWidth = 0;
			// In deviceMode the target width is 320 below a 720-pixel screen and 480 otherwise;
			// else it is the screen width.
			if (Environment.deviceMode) {
				if (screenWidth < 720)
					itemWidth = 320;
				else
					itemWidth = 480;
			} else {
				itemWidth = screenWidth;
			}
			
			// Pictures are only shrunk, never enlarged; a 480 target with fraction 640 gives a
			// scale of 0.75.
			if (itemWidth < phoneFra) {				
				float num = (float) itemWidth / phoneFra;
				Matrix matrix = new Matrix();
				matrix.postScale(num, num);
				
				Bitmap bitmapScale = BitmapFactory.decodeFile(Environment.customThemeDir + "/res/" + keyPic);
				if (bitmapScale != null) {
					Bitmap newBitmap = Bitmap.createBitmap(bitmapScale, 0, 0, bitmapScale.getWidth(), bitmapScale.getHeight(), matrix, true);
					
					// The scaled picture overwrites the skin's file before it is renamed.
					saveBitmap(newBitmap, Environment.customThemeDir + "/res/" + keyPic);
				}
			}
			// Any existing "<name>.png" is removed so the rename can put the skin's picture in its
			// place.
			f1.delete();

			f2.renameTo(f1);
			
			String keyRect = skin.getString("Phone", "customkey" + i  +"_rect");
			if(keyRect == null || keyRect.trim().equals(""))
				continue;
			
			if (itemWidth < phoneFra) {
				float num = (float) itemWidth / phoneFra;
				String[] atrs = keyRect.split(",");
				if(atrs.length != 4)
					continue;
				// Each of the four rectangle values is scaled and truncated; "100,50,20,10" at
				// 0.75 becomes "75,37,15,7".
				String temp0 = String.valueOf((int)(Integer.valueOf(atrs[0]).intValue() * num));
				String temp1 = String.valueOf((int)(Integer.valueOf(atrs[1]).intValue() * num));
				String temp2 = String.valueOf((int)(Integer.valueOf(atrs[2]).intValue() * num));
				String temp3 = String.valueOf((int)(Integer.valueOf(atrs[3]).intValue() * num));
				
				keyRect = String.valueOf(temp0) + "," + String.valueOf(temp1) + "," + String.valueOf(temp2) + "," + String.valueOf(temp3);

				String LOG_KEY = "[loadPhoneCustonKeys] key_rect = " + keyRect;
			}
			// Without downscaling the rectangle is written as given; updateIniMargins ignores
			// strings that do not have exactly four fields.
			updateIniMargins(Environment.customThemeDir + "/layout/images.ini", keyName+".png", keyRect);
			
		}
	}
	
	/**
	 *
	 * @param fileName Skin.ini 文件路径
	 * @param screenWidth 整个屏幕的宽度
	 * @param screenHeight 整个屏幕的高度
	 * @return 总是返回 true
	 */
	public final boolean applyTheme(String fileName, int screenWidth, int screenHeight) {
		
		// Screen size must be set before the loaders, which derive target widths and zoom from it.
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
	    // The candidate area ratio comes from candidate view 1's horizontalRatio over the screen
	    // width and is saved, so a later run without that view reuses the stored ratio.
	    if (KeyboardManager.getInstance(context).loadCandidateView(1) != null) {
	    	candidateAreaHeight = (float) KeyboardManager.getInstance(context).loadCandidateView(1).horizontalRatio / this.screenWidth;
	    	editor.putFloat(context.getString(R.string.pref_default_candidate_area_height), candidateAreaHeight);
	    	editor.commit();
	    } else {
	    	candidateAreaHeight = sp.getFloat(context.getString(R.string.pref_default_candidate_area_height), candidateAreaHeight);
	    }

	    // The text area ratio is obtained and saved the same way from candidate view 13.
	    if (KeyboardManager.getInstance(context).loadCandidateView(13) != null) {
	    	textAreaHeight = (float) KeyboardManager.getInstance(context).loadCandidateView(13).horizontalRatio / this.screenWidth;
	    	editor.putFloat(context.getString(R.string.pref_default_text_area_height), textAreaHeight);
	    	editor.commit();
	    }  else {
	    	textAreaHeight = sp.getFloat(context.getString(R.string.pref_default_text_area_height), textAreaHeight);
	    }
		
		// An empty name means the default skin.ini under res.
		if (fileName.equals("")) {
			fileName = Environment.customThemeDir + "/res/skin.ini";
		}

		File file = new File(fileName);
		// If the given path is not a file, res/Skin.ini is tried instead.
		if (!file.isFile()) {
			fileName = Environment.customThemeDir + "/res/Skin.ini";
			file = new File(fileName);
		}

		// With no skin file nothing is changed, yet true is still returned.
		if (!file.isFile())
			return true;

		INIFile skin = INIFile$Builder.build(fileName);

		// Order matters: textColor must be set before loadKeyboardBackground draws the popup
		// border, and loadCandidateTheme must compute zoomRate before the keyboard image is
		// scaled; the loaders' results are not checked.
		loadTextColors(skin);
		loadCandidateTheme(skin);
		loadKeyboardBackground(skin);
		loadPhoneCustomKeys(skin);
		
		// The skin's name, when present, is stored in preferences as the current theme name.
		String theme_name = skin.getString("General", "skin_name");
		if (theme_name != null) {	
			SharedPreferences temp_sp = 
				PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor temp_editor = temp_sp.edit();
			temp_editor.putString(context.getString(R.string.pref_pc_theme_name), theme_name);
			temp_editor.commit();
		}
		
		return true;
	}
}
