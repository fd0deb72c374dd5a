/*
 * Reads typed values from a theme INI file, falling back to a caller default when an entry is
 * missing: colors, text, booleans, numbers, alignment, typefaces and paddings. It also loads theme
 * images from the directory set by setImageResourcePath. An image request goes from a config
 * string to a file decoded by BitmapFactory. The result becomes a BitmapDrawable, a
 * NinePatchDrawable, or a StateListDrawable assembled from per-state entries of the INI set by
 * setImageINIFile, and each result is cached in the shared resource manager. The resource path
 * must be set before images are requested, since the image loaders return null for a null path.
 */
package com.sohu.inputmethod.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.sohu.util.INIFile;
import com.sohu.util.SystemPropertiesReflect;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.DelimitedTokenizer;
import unnamed.DrawableStates;
import unnamed.IniEntry;
import unnamed.IniSection;

public class ThemeUtils
{
    /**
     * Shared all-zero rect: getPaddings copies it rather than handing it out, while nine-patch
     * drawables receive it directly as their padding.
     */
    public final static Rect emptyRect = new Rect(0, 0, 0, 0);
    /**
     * Created on the first decode and reused for every later one, including its 16 KB temporary
     * buffer, so only inDensity changes between calls.
     */
    private static BitmapFactory.Options sharedDecodeOptions = null;
    private static String imageResourcePath = null;
    private static INIFile imageINIFile = null;
    private static final DelimitedTokenizer configSplitter
                                                = new DelimitedTokenizer();
    /**
     * Scratch division arrays overwritten on each nine-patch build from a config string;
     * encodeNinePatchChunk copies their values into a new chunk, so they need not outlive the
     * call.
     */
    private static final int[] xDivs = new int[2];
    private static final int[] yDivs = new int[2];
    /**
     * One entry per region of the 3x3 grid formed by two x and two y divisions.
     */
    private static final int[] patchColors = new int[] { 1, 1, 1,
                                                         1, 1, 1,
                                                         1, 1, 1, };

    /**
     * The long is narrowed to its low 32 bits, which is how an ARGB value such as 0xFF00FF00, too
     * large for a signed int, still fits the result.
     */
    public final static int getColor(INIFile themeConfig, String section,
            String name, int defaultColor)
    {
        final Long color = themeConfig.getLong(section, name);
        return color != null ? color.intValue() : defaultColor;
    }

    public final static int getShadowColor(INIFile themeConfig,
            String section, String name, int defaultColor)
    {
        final Long colorMix = themeConfig.getLong(section, name);
        return colorMix != null ? colorMix.intValue() : defaultColor;
    }

    /**
     * An empty string counts as missing, so an entry set to nothing yields the default.
     */
    public final static String getText(INIFile themeConfig, String section,
            String name, String defaultText)
    {
        final String text = themeConfig.getString(section, name);
        return text != null && text.length() != 0 ? text : defaultText;
    }

    public final static CharSequence getText(INIFile themeConfig,
            String section, String name, CharSequence defaultText)
    {
        final String text = themeConfig.getString(section, name);
        return text != null && text.length() != 0 ? text : defaultText;
    }

    /**
     * Reads the section map directly instead of through a typed getter. The value is upper-cased,
     * so "yes", "True" and "1" give true, and any other present value gives false. Only a missing
     * section or entry gives the default.
     */
    public final static boolean getBoolean(INIFile themeConfig, String section,
            String name, boolean defaultValue)
    {
        Boolean bool = null;
        if (themeConfig.sections != null) {
            IniSection groupSection = (IniSection) themeConfig.sections.get(section);
            if (groupSection != null) {
                IniEntry entry = groupSection.getEntry(name);
                if (entry != null) {
                    final String boolText = entry.value.toUpperCase();
                    bool = boolText.equals("1") || boolText.equals("YES")
                            || boolText.equals("TRUE");
                }
            }
        }

        return bool != null ? bool.booleanValue() : defaultValue;
    }

    public final static int getInteger(INIFile themeConfig, String section,
            String name, int defaultValue)
    {
        final Integer integer = themeConfig.getInteger(section, name);
        return integer != null ? integer.intValue() : defaultValue;
    }

    /**
     * Matching is case-sensitive: only CENTER, LEFT or RIGHT change the result, and anything else
     * keeps the default.
     */
    public static final Paint.Align getAlign(INIFile themeConfig, String section,
            String name, Paint.Align defaultAlign)
    {
        final String align = themeConfig.getString(section, name);
        if (align != null) {
            if (align.equals("CENTER")) {
                defaultAlign = Paint.Align.CENTER;
            } else if (align.equals("LEFT")) {
                defaultAlign = Paint.Align.LEFT;
            } else if (align.equals("RIGHT")) {
                defaultAlign = Paint.Align.RIGHT;
            }
        }
        return defaultAlign;
    }

    public static final Typeface getTypeface(INIFile themeConfig,
            String section, String name, Typeface defaultTypeface)
    {
        final String text = themeConfig.getString(section, name);
        if (text != null) {
            // A single digit is read as a Typeface style constant: 0 normal, 1 bold, 2 italic, 3
            // bold italic. Other digits keep the default.
            if (text.length() == 1 && Character.isDigit(text.codePointAt(0))) {
                switch (Integer.parseInt(text)) {
                case Typeface.NORMAL:
                    defaultTypeface = Typeface.DEFAULT;
                    break;
                case Typeface.BOLD:
                    defaultTypeface = Typeface.DEFAULT_BOLD;
                    break;
                case Typeface.ITALIC:
                    defaultTypeface = Typeface.defaultFromStyle(Typeface.ITALIC);
                    break;
                case Typeface.BOLD_ITALIC:
                    defaultTypeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                    break;
                }
            } else if (isExistingFile(imageResourcePath + text)) {
                try {
                    final Method m = Typeface.class.getMethod(
                            "createFromFile", String.class);
                    if (m != null) {
                        final Object ret = m.invoke(Typeface.class,
                                imageResourcePath + text);
                        defaultTypeface = (Typeface) ret;
                    }
                } catch (NoSuchMethodException ex) {
                    // Do nothing
                } catch (IllegalAccessException ex) {
                    // Do nothing
                } catch (InvocationTargetException ex) {
                    // Do nothing
                }
            }
        }
        return defaultTypeface;
    }

    public final static float getFloat(INIFile themeConfig, String section,
            String name, float defaultValue)
    {
        final Float floatValue = themeConfig.getFloat(section, name);
        return floatValue != null ? floatValue.floatValue() : defaultValue;
    }

    /**
     * Returns the value times base, rounded, e.g. 0.25 with base 30 gives Math.round(7.5) = 8.
     */
    public final static int getFraction(INIFile themeConfig, String section,
            String name, int base, int defaultValue)
    {
        final Double fractionValue = themeConfig.getDouble(section, name);
        return fractionValue != null ? (int) Math.round(fractionValue.doubleValue() * base) : defaultValue;
    }

    /**
     * Here the default is itself a fraction and is scaled by base too, so a missing entry with
     * default 0.5 and base 40 gives 20.
     */
    public final static int getFraction(INIFile themeConfig, String section,
            String name, int base, float defaultValue)
    {
        final Float fractionValue = themeConfig.getFloat(section, name);
        return Math.round(base * (fractionValue != null ? fractionValue.floatValue() : defaultValue));
    }

    /**
     * Unparseable text and negative numbers both become 0.
     */
    private final static double parseNonNegative(String text)
    {
        double value = 0.0f;
        try {
            value = Double.parseDouble(text);
        } catch (NumberFormatException ex) {
            // Do nothing
        } catch (Exception ex) {
            // Do nothing
        }

        if (value < 0.0f) {
            value = 0.0f;
        }
        return value;
    }

    /**
     * Uses one base for both axes.
     */
    public final static Rect getPaddings(INIFile themeConfig, String section,
            String name, int base, Rect defaultValue)
    {
        return getPaddings(themeConfig, section, name, base, base, defaultValue);
    }

    /**
     * Expects "left,top,right,bottom". A present entry always replaces the default, so text
     * without exactly four values yields an all-zero rect, not the caller's default.
     */
    public final static Rect getPaddings(INIFile themeConfig, String section,
            String name, int baseWidth, int baseHeight, Rect defaultValue)
    {
        final String text = getText(themeConfig, section, name, null);
        if (text != null) {
            DelimitedTokenizer tok = configSplitter.split(text, ',');
            defaultValue = new Rect(emptyRect);
            if (tok.countTokens() == 4) {
                double left = parseNonNegative(tok.nextToken());
                double top = parseNonNegative(tok.nextToken());
                double right = parseNonNegative(tok.nextToken());
                double bottom = parseNonNegative(tok.nextToken());

                // Any value above 1 makes all four absolute pixel counts, truncated; otherwise all
                // four are fractions of the base width and height. E.g. "0.1,0.5,0.25,0" with
                // 200x100 gives left 20, top 50, right 50, bottom 0, while "4,0.5,2,2" gives 4, 0,
                // 2, 2.
                if (left > 1.0f || top > 1.0f || right > 1.0f || bottom > 1.0f) {
                    defaultValue.left   = (int) left;
                    defaultValue.top    = (int) top;
                    defaultValue.right  = (int) right;
                    defaultValue.bottom = (int) bottom;
                } else {
                    defaultValue.left   = (int) (baseWidth * left);
                    defaultValue.top    = (int) (baseHeight * top);
                    defaultValue.right  = (int) (baseWidth * right);
                    defaultValue.bottom = (int) (baseHeight * bottom);
                }
            }
        }
        return defaultValue;
    }

    /**
     * Returns null, not a default, when the entry is missing.
     */
    public final static ColorDrawable getColorObject(INIFile themeConfig,
            String section, String name)
    {
        final Long color = themeConfig.getLong(section, name);
        return color != null ? new ColorDrawable(color.intValue()) : null;
    }

    /**
     * True only for an existing regular file; any exception raised by the check counts as false.
     */
    private final static boolean isExistingFile(String filename)
    {
        boolean ret = false;
        File file = null;
        try {
            file = new File(filename);
            if (file.exists() && file.isFile()) {
                ret = true;
            }
        } catch (Exception ex) {
            // Do nothing
        } finally {
            file = null;
        }
        return ret;
    }

    /**
     * The drawable cache is looked up by filename alone before path plus filename is decoded. The
     * bitmap and drawable caches both key on the filename, so the path only matters the first time
     * a name is loaded.
     */
    public static final Drawable getImageFromPath(final String path,
            final String filename)
    {
        Drawable drawable = null;
        if (filename != null && path != null) {
            drawable = ThemeUtils$ResourceManager.getResourceManager().getDrawable(filename);
            if (drawable == null) {
                Bitmap bitmap = loadBitmap(path, filename, false);
                if (bitmap != null) {
                    // On SDK 16 and later with a context available, the drawable gets the app
                    // resources so its density follows the display; otherwise the bitmap-only
                    // constructor is used.
                    if (SystemPropertiesReflect.getSdkVersion() >= 16 && KeyboardManager.getContext() != null) {
                        drawable = new BitmapDrawable(KeyboardManager.getContext().getResources(), bitmap);
                    } else {
                        drawable = new BitmapDrawable(bitmap);
                    }
                }

                if (drawable != null) {
                    ThemeUtils$ResourceManager.getResourceManager().putDrawable(filename, drawable);
                }
            }
        }
        return drawable;
    }

    public final static Drawable getImage(INIFile themeConfig, String section,
            String name, Drawable defaultImage)
    {
        final String filename = getText(themeConfig, section, name, null);
        Drawable drawable = getImageFromPath(imageResourcePath, filename);
        return drawable != null ? drawable : defaultImage;
    }

    public final static Drawable getImage(INIFile themeConfig, String section,
            String name)
    {
        return getImageFromPath(imageResourcePath,
                getText(themeConfig, section, name, null));
    }

    public final static Drawable getImage(final String name)
    {
        return getImageFromPath(imageResourcePath, name);
    }

    public final static Drawable[] getImages(INIFile themeConfig, String section,
            String name, Drawable[] defaultImages)
    {
        final String text = getText(themeConfig, section, name, null);
        Drawable[] drawables = getImages(text);
        return drawables != null ? drawables : defaultImages;
    }

    /**
     * Splits on commas, and the array length equals the token count. Slots for images that fail to
     * load stay null, and empty or null text returns null rather than an empty array.
     */
    public final static Drawable[] getImages(final String text)
    {
        Drawable[] drawables = null;

        if (!TextUtils.isEmpty(text)) {
            DelimitedTokenizer tok = configSplitter.split(text, ',');
            drawables = new Drawable[tok.countTokens()];
            for (int i = 0; tok.hasMoreTokens(); i++) {
                // Each name goes through getImage, so every slot is a plain image and nine-patch
                // config strings are not parsed here.
                drawables[i] = getImage(tok.nextToken());
            }
        }

        return drawables;
    }

    /**
     * Serves a blank ARGB_8888 bitmap cached under the image name, so a later call with the same
     * name gets the first size whatever width and height it passes.
     */
    public final static BitmapDrawable getBitmapDrawableBySize(String imageName,
            int width, int height)
    {
        Drawable drawable = null;
        Bitmap bitmap = null;
        if (imageName != null) {
            drawable = ThemeUtils$ResourceManager.getResourceManager().getDrawable(imageName);
            if (drawable == null) {
                bitmap = createBlankBitmap(imageName, width, height);
                drawable = new BitmapDrawable(bitmap);
                ThemeUtils$ResourceManager.getResourceManager().putDrawable(imageName, drawable);
            }
        }
        return (BitmapDrawable) drawable;
    }

    private final static Bitmap createBlankBitmap(final String imageName, int width, int height)
    {
        Bitmap bitmap = ThemeUtils$ResourceManager.getResourceManager().getBitmap(imageName);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            ThemeUtils$ResourceManager.getResourceManager().putBitmap(imageName, bitmap);
            try {
                // setDensity is reached through reflection, so a missing method or failed call
                // just leaves the bitmap's density as created.
                final Method setDensityMethod = Bitmap.class.getMethod("setDensity", int.class);
                if (setDensityMethod != null) {
                    setDensityMethod.invoke(bitmap, DisplayMetrics.DENSITY_DEFAULT);
                }
            } catch (NoSuchMethodException ex1) {
                // Do nothing
            } catch (IllegalAccessException ex2) {
                // Do nothing
            } catch (InvocationTargetException ex3) {
                // Do nothing
            }
        }
        return bitmap;
    }

    private final static Bitmap loadBitmap(final String path,
            final String filename, boolean forNinePatch)
    {
        // Served from the bitmap cache when present, so a name already seen causes no file read.
        Bitmap bitmap = ThemeUtils$ResourceManager.getResourceManager().getBitmap(filename);
        if (bitmap == null) {
            if (sharedDecodeOptions == null) {
                sharedDecodeOptions = new BitmapFactory.Options();
                sharedDecodeOptions.inTempStorage = new byte[16384];
            }
            // Nine-patch sources are decoded with inDensity 0, and plain images with the default
            // density of 160.
            sharedDecodeOptions.inDensity = forNinePatch ? 0 : DisplayMetrics.DENSITY_DEFAULT;
            bitmap = BitmapFactory.decodeFile(path + filename, sharedDecodeOptions);
            if (bitmap != null) {
                ThemeUtils$ResourceManager.getResourceManager().putBitmap(filename, bitmap);
            }
        }
        return bitmap;
    }

    public final static Drawable getNinePatchImage(INIFile themeConfig,
            String section, String name, boolean useCache)
    {
        return getNinePatchImage(getText(themeConfig, section, name, null), useCache);
    }

    public final static Drawable getNinePatchImage(INIFile themeConfig,
            String section, String name)
    {
        return getNinePatchImage(getText(themeConfig, section, name, null));
    }

    public final static Drawable getNinePatchImage(final String value, boolean useCache)
    {
        return loadNinePatchDrawable(value, imageResourcePath, useCache);
    }

    public final static Drawable getNinePatchImage(final String value)
    {
        return loadNinePatchDrawable(value, imageResourcePath, true);
    }

    /**
     * value is either "name.9.png" or "name.png,x1,x2,y1,y2", and the whole string is the drawable
     * cache key.
     */
    private final static Drawable loadNinePatchDrawable(final String value,
            final String path, boolean useCache)
    {
        Drawable drawable = null;
        String fullPath = null;
        if (value != null && path != null) {
            // With useCache false this always misses, so the drawable is rebuilt each time, though
            // its bitmap still comes from and goes into the bitmap cache.
            drawable = ThemeUtils$ResourceManager.getResourceManager().getDrawable(value, useCache);
            if (drawable == null) {
                DelimitedTokenizer tok = configSplitter.split(value, ',');
                int tokenCount = tok.countTokens();
                String filename = tok.nextToken();
                final boolean hasNinePatchData = filename.endsWith(".9.png");
                // Five or more tokens, or a .9.png name, take the nine-patch path. Only the four
                // numbers after the name are read, so any extra tokens are ignored.
                if (tokenCount >= 5 || hasNinePatchData) {
                    Bitmap bitmap = loadBitmap(path, filename, true);
                    if (bitmap != null) {
                        byte[] chunk = null;
                        if (!hasNinePatchData) {
                            // Integer.decode also accepts 0x hex. E.g. "bg.png,10,20,5,15" sets
                            // xDivs to {10,20} and yDivs to {5,15}, marking the stretchable span
                            // from 10 to 20 across and from 5 to 15 down.
                            xDivs[0] = Integer.decode(tok.nextToken());//x1
                            xDivs[1] = Integer.decode(tok.nextToken());//x2

                            yDivs[0] = Integer.decode(tok.nextToken());//y1
                            yDivs[1] = Integer.decode(tok.nextToken());//y2

                            chunk = encodeNinePatchChunk(xDivs, yDivs, patchColors);
                        } else {
                            // A .9.png file is expected to carry its chunk in the decoded bitmap;
                            // a file without one yields null here.
                            chunk = bitmap.getNinePatchChunk();
                        }

                        final Rect padding = emptyRect;
                        fullPath = path + filename;
                        if (bitmap != null) {
                            // A missing or invalid chunk falls back to a plain BitmapDrawable, so
                            // the image still shows, only without stretching.
                            if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                                if (SystemPropertiesReflect.getSdkVersion() >= 16 && KeyboardManager.getContext() != null) {
                                    drawable = new NinePatchDrawable(KeyboardManager.getContext().getResources(), bitmap, chunk, padding, fullPath);
                                } else {
                                    drawable = new NinePatchDrawable(bitmap, chunk, padding, fullPath);
                                }
                            } else {
                                if (SystemPropertiesReflect.getSdkVersion() >= 16 && KeyboardManager.getContext() != null) {
                                    drawable = new BitmapDrawable(KeyboardManager.getContext().getResources(), bitmap);
                                } else {
                                    drawable = new BitmapDrawable(bitmap);
                                }
                            }
                        }
                    }
                } else {
                    // Two to four tokens without a .9.png name is a malformed nine-patch config:
                    // it is logged, and the bare file name is loaded as an ordinary image.
                    if (tokenCount > 1) {
                        Log.e("ThemeUtils",
                                "Error NinePatch PNG config string - " + value);
                    }
                    drawable = getImageFromPath(path, filename);
                }

                // Stored under the full config string, so the same file with different divisions
                // gets separate entries.
                if (drawable != null) {
                    ThemeUtils$ResourceManager.getResourceManager().putDrawable(value, drawable, useCache);
                }
            }
        }
        return drawable;
    }

    /**
     * Drops all cached images and recycles their bitmaps; images fetched before this call should
     * not be drawn afterwards.
     */
    public static void clear()
    {
        ThemeUtils$ResourceManager.getResourceManager().clear();
    }

    public final static Drawable getStatedImages(INIFile themeConfig,
            String section, Drawable defaultDrawable)
    {
        Drawable drawable = getStatedImages(themeConfig, section);
        return drawable != null ? drawable : defaultDrawable;
    }

    public final static Drawable getStatedImages(INIFile themeConfig,
            String section)
    {
        return getStatedImages(themeConfig, section, "BG_IMAGES");
    }

    public final static Drawable getStatedImagesSpecial(INIFile themeConfig,
            String section)
    {
        return getStatedImages(themeConfig, section, "BG_IMAGES_SPECIAL");
    }

    public final static Drawable getStatedImages(INIFile themeConfig,
            String section, boolean useCache)
    {
        return getStatedImages(themeConfig, section, "BG_IMAGES", useCache);
    }

    public final static Drawable getStatedImages(INIFile themeConfig,
            String section, String entryName)
    {
        return getStatedImages(themeConfig, section, entryName, true);
    }

    /**
     * The value of entryName names a section of the image INI, and each state key in that section
     * holds a nine-patch config string. The assembled list is cached under that value.
     */
    public final static Drawable getStatedImages(INIFile themeConfig,
            String section, String entryName, boolean useCache)
    {
        Drawable background = null;
        final String filename = getText(themeConfig, section, entryName, null);
        if (filename == null) {
            return null;
        }

        StateListDrawable statedImages = (StateListDrawable) ThemeUtils$ResourceManager.getResourceManager().getDrawable(filename, useCache);
        if (statedImages == null) {
            INIFile img = imageINIFile;
            Drawable pressedOff = getNinePatchImage(img, filename, "PRESSED_OFF", useCache);
            Drawable pressedOn = getNinePatchImage(img, filename, "PRESSED_ON", useCache);
            Drawable normalOff = getNinePatchImage(img, filename, "NORMAL_OFF", useCache);
            Drawable normalOn = getNinePatchImage(img, filename, "NORMAL_ON", useCache);
            Drawable selected = getNinePatchImage(img, filename, "SELECTED", useCache);
            Drawable selectedPressed = getNinePatchImage(img, filename, "SELECTED_PRESSED", useCache);
            Drawable pressed = getNinePatchImage(img, filename, "PRESSED", useCache);
            Drawable focus = getNinePatchImage(img, filename, "FOCUSED", useCache);
            Drawable normal = getNinePatchImage(img, filename, "NORMAL", useCache);
            Drawable disabled = getNinePatchImage(img, filename, "DISABLED", useCache);
            // SELECTED or SELECTED_PRESSED alone is not enough to build a list; at least one of
            // the other eight must load. States that failed to load are still added, with null
            // drawables.
            if (pressedOff != null || pressedOn != null || normalOff != null
                    || normalOn != null || pressed != null || normal != null
                    || focus != null || disabled != null) {
                statedImages = new StateListDrawable();
                // StateListDrawable picks the first entry whose state set matches, so the more
                // specific combinations are added first, and the entry added last applies only
                // when none before it matches.
                statedImages.addState(DrawableStates.statePressedCheckableChecked, pressedOn);
                statedImages.addState(DrawableStates.stateCheckableChecked, normalOn);
                statedImages.addState(DrawableStates.statePressedCheckable, pressedOff);
                statedImages.addState(DrawableStates.stateCheckable, normalOff);
                statedImages.addState(DrawableStates.stateSelectedPressed, selectedPressed);
                statedImages.addState(DrawableStates.stateSelected, selected);
                statedImages.addState(DrawableStates.statePressed, pressed);
                statedImages.addState(DrawableStates.stateFocused, focus);
                statedImages.addState(DrawableStates.stateEnabled, normal);
                statedImages.addState(DrawableStates.stateEmpty, disabled);

                ThemeUtils$ResourceManager.getResourceManager().putDrawable(filename, statedImages, useCache);
            }
        }
        background = statedImages;
        return background;
    }

    // Builds a serialized nine-patch chunk from the stretch divisions and region colors.
    private static byte[] encodeNinePatchChunk(int[] xDivs, int[] yDivs, int[] colors)
    {
        // Chunk layout: byte 0 set to 1, bytes 1 to 3 holding the three counts, a 32-byte header,
        // then one 4-byte little-endian slot per x division, y division and color.
        final byte numXDivs = (byte) xDivs.length;
        final byte numYDivs = (byte) yDivs.length;
        final byte numDivs = (byte) (numXDivs + numYDivs);
        final byte colorsSize = (byte) colors.length;

        // With 2 plus 2 divisions and 9 colors, size is 32 + (13 << 2) = 84 bytes.
        final int size = 32 + ((numDivs + colorsSize) << 2);
        final byte[] chunks = new byte[size];

        chunks[0] = 0x01;
        chunks[1] = numXDivs;
        chunks[2] = numYDivs;
        chunks[3] = colorsSize;

        // Values from 0 to 254 fill only the low byte. Others are split into low and high bytes,
        // e.g. 300 becomes 44 then 1, and the upper bytes of each slot stay 0.
        for (int i = 0; i < numXDivs; i++) {
            if (xDivs[i] >= 0 && xDivs[i] < 255) {
                chunks[32 + (i << 2)] = (byte) xDivs[i];
            } else {
                chunks[32 + (i << 2)] = (byte) (xDivs[i] % 256);
                chunks[32 + (i << 2) + 1] = (byte) (xDivs[i] / 256);
            }
        }

        for (int i = 0; i < numYDivs; i++) {
            if (yDivs[i] >= 0 && yDivs[i] < 255) {
                chunks[32 + ((numXDivs + i) << 2)] = (byte) yDivs[i];
            } else {
                chunks[32 + ((numXDivs + i) << 2)] = (byte) (yDivs[i] % 256);
                chunks[32 + ((numXDivs + i) << 2) + 1] = (byte) (yDivs[i] / 256);
            }
        }

        // Only the low byte of each color is written; with patchColors each of the nine slots
        // holds 1.
        for (int i = 0; i < colorsSize; i++) {
            chunks[32 + ((numXDivs + numYDivs + i) << 2)] = (byte) colors[i];
        }

        return chunks;
    }

    /**
     * Joined directly to file names by string concatenation, so it needs its trailing path
     * separator.
     */
    public static void setImageResourcePath(final String resourcePath)
    {
        imageResourcePath = resourcePath;
    }

    /**
     * The INI whose sections getStatedImages reads the per-state image entries from.
     */
    public static void setImageINIFile(INIFile imageResIni)
    {
        imageINIFile = imageResIni;
    }
}
