/*
 * Builds and caches a preview PNG for a packaged theme archive, all inside the constructor. The
 * constructor derives the cache name from the archive path and skips work if that PNG already
 * exists. Otherwise it reads the skin ini from the archive and, when a text colour is set,
 * composes a keyboard image from two layers. The background is the skin picture cropped by its
 * nine-patch cuts and trimmed of transparent edges. The foreground is a bundled drawable tinted
 * with the colour. The keyboard goes under the theme's candidate bar preview, with an optional 2D
 * code image below, and the result is saved; the context and themeInfo fields must be set before
 * the helpers that read them run.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.thememanager.CustomThemeExtractor;
import com.sohu.util.BitmapUtil;
import com.sohu.util.FileOperator;
import com.sohu.util.INIFile;
import com.sohu.util.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Generates the theme preview image (candidate bar, keyboard and the
 * download 2D barcode) and saves it as
 * {@code /mergetheme/}&lt;themeFileName&gt;{@code .png}.
 */
public final class ThemeImageGenerator {
    /**
     * Assigned only once generation is certain to proceed; tintForeground reads the context and
     * initCustomThemeKeyboard reads the theme path, so both must be set before those calls.
     */
    private Context context;
    private ThemeInfo themeInfo;

    /**
     * Height in pixels of the keyboard layer when drawn 400 pixels wide, shared by all instances;
     * -1 means not yet computed.
     */
    private static float keyboardHeightRatio = -1;

    /**
     * Generate then cache.
     *
     * @param context   this is necessary.
     * @param themeInfo this is necessary.
     */
    public ThemeImageGenerator(Context context, ThemeInfo themeInfo) {
        // Missing arguments or a recommended theme produce nothing; every exit of the constructor
        // just returns, and the only output is the written PNG.
        if (context != null && themeInfo != null && !themeInfo.isRecommend) {
            if (Environment.isCanUseSdCard()) {
                Bitmap bmAll = null;
                String fileName = "";
                String filePath = themeInfo.path;
                if (!TextUtils.isEmpty(filePath) && filePath.endsWith(".ssf")) {
                    // The name between the last separator and the .ssf suffix, e.g. a path ending
                    // in /themes/blue.ssf gives blue; any other path leaves it empty and nothing
                    // is generated.
                    fileName = filePath.substring(filePath.lastIndexOf(Environment.fileSeparator) + 1, filePath.lastIndexOf(".ssf"));
                }
                if (!fileName.equals("")) {
                    String path = "/sdcard/Android/data/com.evrovan.inputmethod.luo/files/sga/mergetheme/" + fileName + ".png";
                    File mergethemeFile = new File(path);
                    // An existing file means the preview is already cached and generation stops; a
                    // directory with that name is deleted so the PNG can be written in its place.
                    if (mergethemeFile.exists()) {
                        if (mergethemeFile.isFile()) {
                            return;
                        } else {
                            FileOperator.deleteDir(mergethemeFile);
                        }
                    }

                    this.context = context;
                    this.themeInfo = themeInfo;

                    ZipFile zipFile = null;
                    INIFile skinIni = null;
                    try {
                        // The archive is opened here only for the skin ini;
                        // initCustomThemeKeyboard reopens it later for the picture.
                        zipFile = new ZipFile(new File(themeInfo.path));
                        ZipEntry skinEntry = zipFile.getEntry("skin.ini");
                        // ZipFile entry lookup is case-sensitive, so both spellings of the ini
                        // name are tried.
                        if (null == skinEntry) {
                            skinEntry = zipFile.getEntry("Skin.ini");
                        }

                        if (null != skinEntry) {
                            // The entry is read twice: the first stream is used up by charset
                            // detection, so a fresh one is opened to transcode the ini into a
                            // temporary file that INIFile then parses.
                            InputStream is = zipFile.getInputStream(skinEntry);
                            String charset = CustomThemeExtractor.getCharsetEncoding(is);
                            StreamUtil.closeStream(is);

                            is = zipFile.getInputStream(skinEntry);
                            CustomThemeExtractor.transferCharset(is, charset, "/sdcard/sogou/sga/tmp.ini", null);
                            StreamUtil.closeStream(is);
                            skinIni = new INIFile("/sdcard/sogou/sga/tmp.ini");
                            File tmpFile = new File("/sdcard/sogou/sga/tmp.ini");
                            if (tmpFile.exists())
                                tmpFile.delete();
                        }
                    } catch (Exception e) {
                        // Any failure opening or reading the archive ends generation with no
                        // output, while the finally block still closes the archive.
                        e.printStackTrace();
                        return;
                    } finally {
                        StreamUtil.closeZipFile(zipFile);
                    }

                    String id = themeInfo.path + ",,,,," + "skin id === " + themeInfo.themeId;
                    Bitmap bmKbBg = null;
                    Bitmap bmKbFore = null;
                    Bitmap bmKbPreview = null;
                    Bitmap bmPreviewOfCandAndKB = null;
                    // Without a skin ini or its Display zhongwen_color value, the whole drawing
                    // stage is skipped and no PNG is written.
                    String zhongwenColor = skinIni != null ? skinIni.getString("Display", "zhongwen_color") : null;
                    if (zhongwenColor != null) {
                        String str = "000000";
                        // Keeps the hex digits after 0x and left-pads them to six with zeros, e.g.
                        // 0xFF gives FF, then 0000FF; the swap below reverses the byte pairs,
                        // turning 0000FF into FF0000.
                        zhongwenColor = zhongwenColor.substring(zhongwenColor.indexOf("0x") + 2);
                        if (zhongwenColor.length() < 6) {
                            zhongwenColor = str.substring(zhongwenColor.length()) + zhongwenColor;
                        }

                        // BGR in the ini, RGB for the tint
                        str = zhongwenColor.substring(4) + zhongwenColor.substring(2, 4)
                                + zhongwenColor.substring(0, 2);

                        // Computed lazily on first use from the foreground drawable's intrinsic
                        // aspect, e.g. an 800 by 300 drawable gives 400 * 300 / 800 = 150.
                        if (keyboardHeightRatio == -1) {
                            Drawable keyboardForeground = context.getResources().getDrawable(R.drawable.kb_foreground);
                            keyboardHeightRatio = 400.0f * keyboardForeground.getIntrinsicHeight() / keyboardForeground.getIntrinsicWidth();
                        }

                        bmKbBg = loadKeyboardBg(skinIni);
                        String s2 = "  1 ######### bmKbBg  ========== " + bmKbBg;

                        // The six swapped hex digits parse to a 24-bit RGB value with zero alpha,
                        // which tintForeground combines with each pixel's own alpha.
                        bmKbFore = tintForeground(Integer.valueOf(str, 16));
                        String s3 = "  2 ######### bmKbFore  ========== " + bmKbFore;

                        // A keyboard layer needs both images; if either is missing, bmKbPreview
                        // stays null and no final image is produced.
                        if (bmKbBg == null) {
                            bmKbPreview = null;
                        } else if (bmKbFore == null) {
                            bmKbPreview = null;
                        } else {
                            // The background is scaled to exactly 400 by keyboardHeightRatio and
                            // the foreground is scaled to the same size before being drawn at the
                            // origin, so the two layers line up whatever their source sizes.
                            bmKbPreview = BitmapUtil.scale(400.0f / bmKbBg.getWidth(), keyboardHeightRatio / bmKbBg.getHeight(), bmKbBg);
                            Canvas localCanvas = new Canvas(bmKbPreview);

                            Bitmap bmKbForeScaled = BitmapUtil.scale(400.0f / bmKbFore.getWidth(),
                                    keyboardHeightRatio / bmKbFore.getHeight(), bmKbFore);
                            localCanvas.drawBitmap(bmKbForeScaled, 0.0f, 0.0f, null);
                            bmKbForeScaled.recycle();
                        }

                        String s4 = "  3  ######### bmKbPreview  ==========" + bmKbPreview;

                        // Both source layers are recycled once composited, since only bmKbPreview
                        // is used from here on.
                        if (bmKbBg != null) {
                            bmKbBg.recycle();
                        }

                        if (bmKbFore != null) {
                            bmKbFore.recycle();
                        }


                        // The candidate bar image is the theme's preview drawable and is expected
                        // to be a BitmapDrawable.
                        Drawable previewDrawable = themeInfo.previewDrawable;

                        int heightShould;
                        if (previewDrawable == null) {
                            bmPreviewOfCandAndKB = null;
                        } else if (bmKbPreview == null) {
                            bmPreviewOfCandAndKB = null;
                        } else {
                            Bitmap candBitmap = ((BitmapDrawable) previewDrawable).getBitmap();
                            // The candidate bar keeps its aspect at width 400, e.g. an 800 by 60
                            // bitmap gives heightShould = 30; the canvas is that plus
                            // keyboardHeightRatio tall.
                            heightShould = (int) (candBitmap.getHeight() * 400.0f / candBitmap.getWidth());
                            bmPreviewOfCandAndKB = Bitmap.createBitmap(400, (int) (keyboardHeightRatio + heightShould),
                                    Bitmap.Config.ARGB_8888);
                            Canvas localCanvas = new Canvas(bmPreviewOfCandAndKB);
                            // -1 as an ARGB int is opaque white, which shows through any
                            // transparent area of the layers.
                            localCanvas.drawColor(-1);

                            Bitmap candScaled = BitmapUtil.scale(400.0f / candBitmap.getWidth(),
                                    heightShould * 1.0f / candBitmap.getHeight(), candBitmap);
                            localCanvas.drawBitmap(candScaled, 0.0f, 0.0f, null);

                            // The keyboard is drawn directly below the candidate bar, starting at
                            // y = heightShould.
                            localCanvas.drawBitmap(bmKbPreview, 0.0f, heightShould, null);
                            candScaled.recycle();
                        }

                        String s5 = "  4  ######### bmPreviewOfCandAndKB  ========== " + bmPreviewOfCandAndKB;

                        if (bmKbPreview != null) {
                            bmKbPreview.recycle();
                        }
                        // A 2D code image cached under the same file name is appended when it
                        // decodes; otherwise the candidate-and-keyboard picture is saved on its
                        // own.
                        String path2d = "/sdcard/Android/data/com.evrovan.inputmethod.luo/files/sga/dimcode/" + fileName + ".png";
                        Bitmap bm2d = null;
                        if (bmPreviewOfCandAndKB != null) {
                            if (path2d == null) {
                                bmAll = bmPreviewOfCandAndKB;
                            } else {
                                bm2d = BitmapFactory.decodeFile(path2d);
                                if (bm2d == null) {
                                    bmAll = bmPreviewOfCandAndKB;
                                } else {
                                    // Adds a 240-pixel band below for the code, which is scaled to
                                    // 240 by 240 and centred at x = (400 - 240) / 2 = 80.
                                    bmAll = Bitmap.createBitmap(400, (int) (bmPreviewOfCandAndKB.getHeight() + 240.0f),
                                            Bitmap.Config.ARGB_8888);

                                    Canvas localCanvas = new Canvas(bmAll);
                                    localCanvas.drawColor(-1);

                                    localCanvas.drawBitmap(bmPreviewOfCandAndKB, 0.0f, 0.0f, null);
                                    Bitmap bm2dTmp = BitmapUtil.scale(240.0f / bm2d.getWidth(),
                                            240.0f / bm2d.getHeight(), bm2d);

                                    localCanvas.drawBitmap(bm2dTmp, (400.0f - bm2dTmp.getWidth()) / 2.0f,
                                            bmPreviewOfCandAndKB.getHeight(), null);

                                    bm2dTmp.recycle();
                                }
                            }
                        }

                        String s6 = "  5  ######### bmAll  ========== " + bmAll;

                        // saveBitmap writes nothing for a null bitmap, so any failed stage leaves
                        // no cache file and the existence check above will not skip a later
                        // attempt.
                        saveBitmap(bmAll, path);

                        // The intermediate and final bitmaps are recycled after saving to release
                        // their pixel memory.
                        if (bmPreviewOfCandAndKB != null) {
                            bmPreviewOfCandAndKB.recycle();
                        }

                        if (bmAll != null)
                            bmAll.recycle();
                    }
                }
            }
        }
    }

    /**
     * Load the keyboard background picture.
     *
     * @return the bitmap generated from the keyboard background picture, or {@code null}
     * if the layout is invalid or the picture can't be loaded or cut.
     */
    private Bitmap loadKeyboardBg(INIFile skinIni) {
        if (skinIni == null) {
            return null;
        }
        BgLayoutHolder layoutCutter = new BgLayoutHolder();
        // initCustomThemeKeyboard fills the holder's cut arrays and bitmap; false means the
        // picture name or a layout string was missing or malformed.
        if (!initCustomThemeKeyboard(layoutCutter, skinIni)) {
            return null;
        }
        if (layoutCutter.bitmap == null) {
            return null;
        }
        // The nine-patch rectangle is computed on the full picture, before any transparent edges
        // are trimmed.
        Rect bgRect = calculateNinePatchRect(layoutCutter);
        String s1 = "[loadKeyboardBG] bgRect = " + bgRect.left + " " + bgRect.top + " "
                + bgRect.right + " " + bgRect.bottom;
        String s2 = "[loadKeyboardBG] width = " + layoutCutter.bitmap.getWidth() + " height = "
                + layoutCutter.bitmap.getHeight();
        // calculateNinePatchRect clamps every edge to a non-negative value, so the crop runs
        // unless the rectangle is empty.
        if (bgRect.left >= 0 && bgRect.right >= 0 && bgRect.top >= 0 && bgRect.bottom >= 0) {
            // An empty rectangle, e.g. left and right both 50, rejects the picture.
            if (bgRect.right - bgRect.left <= 0 || bgRect.bottom - bgRect.top <= 0) {
                return null;
            }
            layoutCutter.bitmap = Bitmap.createBitmap(layoutCutter.bitmap, bgRect.left, bgRect.top,
                    bgRect.right - bgRect.left, bgRect.bottom - bgRect.top);
            // After cropping, fully transparent edge columns and rows are trimmed and the holder's
            // cut offsets shift by the trimmed amounts.
            layoutCutter.bitmap = cutAlphaRegion(layoutCutter);
        }
        if (layoutCutter.bitmap != null && layoutCutter.bitmap.getWidth() > 0 && layoutCutter.bitmap.getHeight() > 0) {
            String s3 = "[loadKeyboardBG] after cut, width = " + layoutCutter.bitmap.getWidth()
                    + " height = " + layoutCutter.bitmap.getHeight();
            return layoutCutter.bitmap;
        }
        layoutCutter.bitmap = null;
        layoutCutter.horizontalCut = null;
        layoutCutter.verticalCut = null;
        return null;
    }

    /**
     * Read the keyboard picture and its 9-patch layout from the skin ini.
     *
     * @return {@code false} if the picture name or a layout is missing or invalid.
     */
    private boolean initCustomThemeKeyboard(BgLayoutHolder layoutCutter, INIFile skinIni) {
        String picName = skinIni.getString("Scheme_V2", "zhongwen_pic");
        String layoutH = null;
        String layoutV = null;

        // The V2 scheme is used when its picture name is non-blank; otherwise the picture and both
        // layouts come from V1, so values from the two schemes are never mixed.
        if (picName == null || picName.trim().equals("")) {
            picName = skinIni.getString("Scheme_V1", "pic");
            layoutH = skinIni.getString("Scheme_V1", "layout_horizontal");
            layoutV = skinIni.getString("Scheme_V1", "layout_vertical");
        } else {
            layoutH = skinIni.getString("Scheme_V2", "zhongwen_layout_horizontal");
            layoutV = skinIni.getString("Scheme_V2", "zhongwen_layout_vertical");
        }
        if (picName == null) {
            return false;
        }
        picName.trim().toLowerCase();
        String s1 = "[initCustomThemeKeyboard] pic = " + picName;

        // Each layout needs exactly three comma-separated integers parsed with Integer.parseInt: a
        // mode, then insets from the start and the end edge, e.g. 2,10,10.
        if (layoutH == null || layoutH.split(",").length != 3) {
            return false;
        }
        String[] tmparr = layoutH.split(",");
        layoutCutter.horizontalCut = new int[3];
        layoutCutter.horizontalCut[0] = Integer.parseInt(tmparr[0]);
        layoutCutter.horizontalCut[1] = Integer.parseInt(tmparr[1]);
        layoutCutter.horizontalCut[2] = Integer.parseInt(tmparr[2]);
        if (layoutV == null || layoutV.split(",").length != 3) {
            return false;
        }
        tmparr = layoutV.split(",");
        layoutCutter.verticalCut = new int[3];
        layoutCutter.verticalCut[0] = Integer.parseInt(tmparr[0]);
        layoutCutter.verticalCut[1] = Integer.parseInt(tmparr[1]);
        layoutCutter.verticalCut[2] = Integer.parseInt(tmparr[2]);

        // The picture is decoded straight from the archive; a missing entry or decode failure
        // leaves bitmap null, which loadKeyboardBg treats as failure even though true is returned.
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(new File(themeInfo.path));
            ZipEntry picEntry = zipFile.getEntry(picName);
            if (null != picEntry) {
                InputStream bgIS = zipFile.getInputStream(picEntry);
                layoutCutter.bitmap = BitmapFactory.decodeStream(bgIS);
                StreamUtil.closeStream(bgIS);

                File tmpFile = new File("/sdcard/sogou/sga/tmp_bg.sgimg");
                if (tmpFile.exists())
                    tmpFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeZipFile(zipFile);
        }
        return true;
    }

    /**
     * Recolours the bundled foreground: each pixel with non-zero alpha keeps its alpha and takes
     * the given RGB, e.g. alpha 0x80 with rgb 0xFF0000 gives 0x80FF0000; fully transparent pixels
     * stay as they are.
     */
    private Bitmap tintForeground(int rgb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTempStorage = new byte[16 * 1024];
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.kb_foreground, options);
        // Bitmaps decoded from resources are immutable by default, so pixels are written into a
        // mutable ARGB_8888 copy and the decoded original is recycled.
        Bitmap tintBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        int w = tintBitmap.getWidth();
        int h = tintBitmap.getHeight();
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int curColor = tintBitmap.getPixel(x, y);
                int curAlpha = Color.alpha(curColor);
                if (curAlpha != 0) {
                    tintBitmap.setPixel(x, y, (curAlpha << 24) + rgb);
                }
            }
        }

        if (bitmap != null) {
            bitmap.recycle();
        }
        return tintBitmap;
    }

    /**
     * Trims fully transparent columns and rows from the edges of the holder's bitmap and shifts
     * its cut offsets to stay relative to the new edges.
     */
    private static Bitmap cutAlphaRegion(BgLayoutHolder layoutCutter) {
        Bitmap foreBitmap = null;

        String s1 = "[cutAlphaRegion] bitmap width=" + layoutCutter.bitmap.getWidth()
                + " height=" + layoutCutter.bitmap.getHeight();

        if (layoutCutter.bitmap != null) {
            // vertical[x] ends true when column x is fully transparent, and horizontal[y] when row
            // y is; each scan stops at the first non-transparent pixel.
            boolean[] vertical = new boolean[layoutCutter.bitmap.getWidth()];
            boolean[] horizontal = new boolean[layoutCutter.bitmap.getHeight()];
            int x;
            int y;
            for (x = 0; x < layoutCutter.bitmap.getWidth(); ++x) {
                vertical[x] = true;
                for (y = 0; y < layoutCutter.bitmap.getHeight(); ++y) {
                    int pixel = layoutCutter.bitmap.getPixel(x, y);
                    int alpha = Color.alpha(pixel);
                    if (alpha != 0) {
                        vertical[x] = false;
                        break;
                    }
                }
            }

            for (y = 0; y < layoutCutter.bitmap.getHeight(); ++y) {
                horizontal[y] = true;

                for (x = 0; x < layoutCutter.bitmap.getWidth(); ++x) {
                    int pixel = layoutCutter.bitmap.getPixel(x, y);
                    int alpha = Color.alpha(pixel);
                    if (alpha != 0) {
                        horizontal[y] = false;
                        break;
                    }
                }
            }

            // Trimming happens only if an outermost column or row is fully transparent; otherwise
            // the bitmap is returned unchanged.
            if (vertical[0] || vertical[vertical.length - 1] || horizontal[0] || horizontal[horizontal.length - 1]) {
                x = 0;
                // x counts transparent columns from the left and y from the right, while top and
                // bottom count rows the same way, e.g. columns 0 to 2 and the last column
                // transparent in a 100-wide bitmap give x = 3, y = 1 and a 96-wide crop.
                while (x < vertical.length && vertical[x]) {
                    ++x;
                }

                y = 0;
                while (y < vertical.length && vertical[vertical.length - y - 1]) {
                    ++y;
                }

                int top = 0;
                while (top < horizontal.length && horizontal[top]) {
                    ++top;
                }

                int bottom = 0;
                while (bottom < horizontal.length && horizontal[horizontal.length - bottom - 1]) {
                    ++bottom;
                }


                String s2 = "[cutAlphaRegion] left=" + x + " right=" + y + " top=" + top + " bottom=" + bottom;

                // When every column is transparent, the bitmap is returned uncropped and the cuts
                // are left as they were.
                if (vertical.length == x) {
                    foreBitmap = layoutCutter.bitmap;
                } else {
                    if (vertical.length - y - x > 0 && horizontal.length - bottom - top > 0) {
                        foreBitmap = Bitmap.createBitmap(layoutCutter.bitmap, x, top, vertical.length - y - x,
                                horizontal.length - bottom - top);//the basic is x,y
                    }


                    String s3 = "[cutAlphaRegion] after cut  " + foreBitmap.getWidth() + "X" + foreBitmap.getHeight();


                    String s5 = "[cutAlphaRegion] cut rect = " + x + " " + top + " " + y + " " + bottom;

                    // Insets shrink by the trimmed margins on their own side, e.g. horizontalCut
                    // 2,10,10 with x = 3 and y = 1 becomes 2,7,9.
                    if (layoutCutter.horizontalCut != null) {
                        layoutCutter.horizontalCut[1] -= x;
                        layoutCutter.horizontalCut[2] -= y;
                    }

                    if (layoutCutter.verticalCut != null) {
                        layoutCutter.verticalCut[1] -= top;
                        layoutCutter.verticalCut[2] -= bottom;
                    }
                }
            } else {
                foreBitmap = layoutCutter.bitmap;
            }
        }

        return foreBitmap;
    }

    /**
     * calculate position of 9-patch bounds.
     */
    private static Rect calculateNinePatchRect(BgLayoutHolder layoutCutter) {
        if (layoutCutter.bitmap == null)
            return null;
        int i1 = layoutCutter.bitmap.getWidth();
        int i2 = layoutCutter.bitmap.getHeight();
        Rect localRect2 = new Rect(0, 0, 0, 0);
        // horizontalCut[0] picks how the width is cut: in mode 2, equal insets keep the whole
        // width; otherwise left = cut[1] and right = width - cut[2], e.g. width 200 with 1,10,20
        // gives 10 to 180.
        switch (layoutCutter.horizontalCut[0]) {
            case 0:
            case 1:
                localRect2.left = layoutCutter.horizontalCut[1];
                localRect2.right = (i1 - layoutCutter.horizontalCut[2]);
                break;
            case 2:
                if (layoutCutter.horizontalCut[1] == layoutCutter.horizontalCut[2]) {
                    localRect2.left = 0;
                    localRect2.right = i1;
                } else {
                    localRect2.left = layoutCutter.horizontalCut[1];
                    localRect2.right = (i1 - layoutCutter.horizontalCut[2]);
                }
                break;
            default:
                localRect2.left = layoutCutter.horizontalCut[1];
                localRect2.right = (i1 - layoutCutter.horizontalCut[2]);
        }

        // For the height, mode 2 always keeps everything, modes 0 and 1 ignore an inset that
        // reaches the height, and other modes apply both insets as given, e.g. height 100 with
        // 0,10,150 gives top 10 and bottom 100.
        switch (layoutCutter.verticalCut[0]) {
            case 0:
            case 1:
                if (layoutCutter.verticalCut[1] >= i2) {
                    localRect2.top = 0;
                } else {
                    localRect2.top = layoutCutter.verticalCut[1];
                }
                if (layoutCutter.verticalCut[2] >= i2) {
                    localRect2.bottom = i2;
                } else {
                    localRect2.bottom = (i2 - layoutCutter.verticalCut[2]);
                }
                break;
            case 2:
                localRect2.top = 0;
                localRect2.bottom = i2;
                break;
            default:
                localRect2.top = layoutCutter.verticalCut[1];
                localRect2.bottom = (i2 - layoutCutter.verticalCut[2]);
        }

        String s1 = "[calculateNinePatchRect] top = " + localRect2.top;
        String s2 = "[calculateNinePatchRect] bottom = " + localRect2.bottom;
        String s3 = "[calculateNinePatchRect] left = " + localRect2.left;
        String s4 = "[calculateNinePatchRect] right = " + localRect2.right;


        // Negative starts become 0, and an end at or below 0 means the full extent.
        localRect2.left = (localRect2.left < 0 ? 0 : localRect2.left);
        localRect2.top = (localRect2.top < 0 ? 0 : localRect2.top);
        localRect2.right = (localRect2.right <= 0 ? i1 : localRect2.right);
        localRect2.bottom = (localRect2.bottom <= 0 ? i2 : localRect2.bottom);

        int i3;
        // Reversed edges are swapped so that left <= right and top <= bottom before the final
        // clamp.
        if (localRect2.left > localRect2.right) {
            i3 = localRect2.right;
            localRect2.right = localRect2.left;
            localRect2.left = i3;
        }

        if (localRect2.top > localRect2.bottom) {
            i3 = localRect2.bottom;
            localRect2.bottom = localRect2.top;
            localRect2.top = i3;
        }

        // Every edge is clamped to the bitmap size, with an out-of-range start reset to 0 and an
        // out-of-range end to the full extent, e.g. width 200 with left 250 and right 300 gives 0
        // to 200.
        localRect2.left = ((localRect2.left <= layoutCutter.bitmap.getWidth()) ? localRect2.left : 0);
        localRect2.right = ((localRect2.right <= layoutCutter.bitmap.getWidth()) ? localRect2.right : layoutCutter.bitmap.getWidth());
        localRect2.top = ((localRect2.top <= layoutCutter.bitmap.getHeight()) ? localRect2.top : 0);
        localRect2.bottom = ((localRect2.bottom <= layoutCutter.bitmap.getHeight()) ? localRect2.bottom : layoutCutter.bitmap.getHeight());

        return localRect2;

    }

    /**
     * Save the specified bitmap as a PNG to {@code path}.
     *
     * @return {@code true} if successful, {@code false} otherwise
     */
    private static boolean saveBitmap(Bitmap bmNeedSave, String path) {
        boolean isSuccess = false;
        FileOutputStream out = null;

        // A null bitmap writes no file and returns false; exceptions while opening or writing are
        // swallowed and also give false.
        if (bmNeedSave != null) {
            try {
                out = new FileOutputStream(path);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bmNeedSave.compress(Bitmap.CompressFormat.PNG, 100, out);
                isSuccess = true;
            } catch (Exception e) {
            } finally {
                StreamUtil.closeStream(out);
            }
        }
        return isSuccess;
    }
}
