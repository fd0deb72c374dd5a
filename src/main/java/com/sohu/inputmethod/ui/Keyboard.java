/*
 * Builds an on-screen keyboard from an INI layout and then serves as the runtime model of its
 * keys. The private constructor reads screen size and theme values, then lays keys out through
 * parseRows, parseColumns and parseKeys. Each of these passes every key it gets from KeyPool to
 * addKey, which files the key into the keys list and into special slots or lists chosen by its
 * textColor value. The shift, highlight, prediction, symbol and candidate methods act only on
 * those collections. getNeighborKeys lazily builds a 10 by 5 grid of nearby key indices from the
 * finished keys list.
 */
package com.sohu.inputmethod.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.thememanager.UserThemeManager;
import com.sohu.util.INIFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.DelimitedTokenizer;
import unnamed.FloatRect;
import unnamed.KeyState;
import unnamed.KeyboardLayoutParams;
import unnamed.LabelConfig;
import unnamed.PopupStyle;
import unnamed.RowLayoutParams;
import unnamed.TextStyle;
import unnamed.Vector3;

public class Keyboard {
    /**
     * Read from HZOOMRATE and WZOOMRATE; these scale the shifted label style around the key center
     * and multiply its text sizes.
     */
    private float heightZoom = 1.0f;

    private float widthZoom = 1.0f;

    /**
     * Multiplied by keyWidth to give the proximity radius; it is static, so every Keyboard shares
     * it.
     */
    private static float proximityFactor = 1.4f;

    // Variables for pre-computing nearest keys.
    private int cellWidth, cellHeight;

    /**
     * Filled on the first getNeighborKeys call with 50 cells, 10 across by 5 down. Each cell holds
     * indices into keys, and nothing in this class rebuilds it afterwards.
     */
    private int[][] neighborCache;

    /**
     * Set by updatePredictionState to the previous input mode whenever the mode changes while a
     * -36 key is among stateKeys.
     */
    private int lastPredictionMode;

    /**
     * Last value given to setHighlighted, so repeating the same value does no work.
     */
    private boolean highlighted;

    public boolean enabled = true;

    /**
     * Special key slots filled by addKey by textColor: -28 space, -46 alternate, 10 enter, -1
     * shift, -29 shift lock. Each stays null if the layout has no such key.
     */
    private KeyState spaceKey;

    private KeyState alternateKey;

    private KeyState enterKey;

    private KeyState shiftKey;

    private KeyState shiftLockKey;

    /**
     * Opaque black unless US_TEXT_COLOR or S_TEXT_COLOR is set; used only as label colors of the
     * two styles derived from fgStyle.
     */
    private int unshiftedTextColor = 0xFF000000;

    private int shiftedTextColor = 0xFF000000;

    private LabelConfig fgStyle = null;

    private LabelConfig shiftedFgStyle = null;

    private LabelConfig unshiftedFgStyle = null;

    /**
     * True only when FG_STYLE named a style that KeyPool.getFG returned non-null; shiftedFgStyle
     * and unshiftedFgStyle exist only in that case.
     */
    private boolean hasFgStyle = false;

    private boolean changeUnsuggested = false;

    /**
     * Static, so the lists from the latest setUserSymbols call are shared by all Keyboard
     * instances.
     */
    private static List symbolLabels = null;

    private static List symbolTexts = null;

    public static int screenWidthOf(Keyboard keyboard) { return keyboard.screenWidth; }
    public static int keyboardHeightOf(Keyboard keyboard) { return keyboard.keyboardHeight; }
    public static int keyWidthOf(Keyboard keyboard) { return keyboard.keyWidth; }
    public static int keyHeightOf(Keyboard keyboard) { return keyboard.keyHeight; }
    public static int horizontalGapOf(Keyboard keyboard) { return keyboard.horizontalGap; }
    public static int verticalGapOf(Keyboard keyboard) { return keyboard.verticalGap; }
    public static int qwertyHorizontalGapOf(Keyboard keyboard) { return keyboard.qwertyHorizontalGap; }

    private int screenWidth;

    private int screenHeight;

    private int verticalGap;

    private int horizontalGap;

    private int qwertyHorizontalGap;

    private int keyWidth;

    private int keyHeight;

    /**
     * RowLayoutParams for each ROWS entry that had KEYS, in order; columns are not recorded here.
     */
    private List rows;

    /**
     * Every added key, without duplicates. getNeighborKeys returns indices into this list, so its
     * order must not change once the neighbor cache exists.
     */
    private List keys;

    /**
     * Holds the shift (-1) and shift-lock (-29) keys.
     */
    private List modifierKeys;

    /**
     * Keys whose textColor lies strictly between -20000 and -10000, filled by setUserSymbols.
     */
    private List userSymbolKeys;

    /**
     * Keys with textColor -62, -61, -36, -24, -20 or -15, driven by updatePredictionState.
     */
    private List stateKeys;

    /**
     * Its x is added to the keyboard height; y, z, dx, dy and dz are only handed out through the
     * getLayout methods.
     */
    private Vector3 layoutMetrics;

    private KeyPool keyPool;

    private int keyboardWidth;

    private int keyboardHeight;

    private Rect padding;

    private int touchMode;

    private Drawable backgroundImage;

    private float pressedAlpha;

    private Drawable keyImage;

    private int verticalCorrection;

    private float shadowRadius;

    private int shadowColor;

    /**
     * Compared against KeyState.squaredDistance, so no square root is needed.
     */
    private int proximityThresholdSquared;

    private LabelConfig keyFgStyle;

    private PopupStyle popupBackground;

    private LabelConfig popupFgStyle;

    private int codeViewX;
    private int codeViewY;
    private int codeViewWidth;
    private int codeViewHeight;
    private int codeViewRows;
    private int codeViewCols;

    private int voiceInputX;
    private int voiceInputY;
    private int voiceInputWidth;
    private int voiceInputHeight;

    /** HW params **/
    private FloatRect hwRect;
    private Rect hwPadding;
    private Drawable hwBackgroundImage;

    public final int getVoiceInputX() {
        return voiceInputX;
    }

    public final int getVoiceInputY() {
        return voiceInputY;
    }

    public final int getVoiceInputWidth() {
        return voiceInputWidth;
    }

    public final int getVoiceInputHeight() {
        return voiceInputHeight;
    }

    /**
     * Package-private entry point that delegates to the private constructor; the extra byte
     * argument is never read there.
     */
    Keyboard(Context context, INIFile iniFile, KeyPool keyPool, Vector3 layoutMetrics) {
        this(context, iniFile, keyPool, layoutMetrics, (byte) 0);
    }

    /**
     * Defaults are set before the try block, so a failed read still leaves empty lists and a key
     * size of a tenth of the screen width. Values read before an exception stay, and the exception
     * is only logged.
     */
    private Keyboard(Context context, INIFile iniFile, KeyPool keyPool, Vector3 layoutMetrics, byte b) {
        this.keyPool = keyPool;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        verticalGap = 0;
        horizontalGap = 0;
        qwertyHorizontalGap = 0;
        keyWidth = screenWidth / 10;
        keyHeight = keyWidth;
        rows = new ArrayList();
        keys = new ArrayList();
        modifierKeys = new ArrayList();
        userSymbolKeys = new ArrayList();
        stateKeys = new ArrayList();
        this.layoutMetrics = layoutMetrics;

        try {
            String layoutName = iniFile.filePath.substring(iniFile.filePath.lastIndexOf(Environment.fileSeparator) + 1);

            String version = ThemeUtils.getText(iniFile, "Keyboard", "IME", "");

            // Load global settings
            keyboardWidth = ThemeUtils.getFraction(iniFile, "Keyboard", "W", screenWidth, screenWidth);
            // H is a fraction of the screen width, not the height. Without it the height is three
            // quarters of the width, e.g. 1080 wide gives 810, before layoutMetrics.x is added.
            keyboardHeight = ThemeUtils.getFraction(iniFile, "Keyboard", "H", screenWidth,
                    keyboardWidth * 3 / 4);
            keyboardHeight += this.layoutMetrics.x;

            // Cap the keyboard at 60% of the screen height.
            int limit = (int) (screenHeight * 0.6f);
            // For example, a 1920 high screen gives a limit of 1152, so 810 + 400 = 1210 is cut to
            // 1152. Padding, gaps and the code and voice views are read after this so they use the
            // capped height.
            if (keyboardHeight > limit) {
                keyboardHeight = limit;
            }

            padding = ThemeUtils.getPaddings(iniFile, "Keyboard", "PADDINGS", screenWidth, keyboardHeight,
                    ThemeUtils.emptyRect);
            heightZoom = ThemeUtils.getFloat(iniFile, "Keyboard", "HZOOMRATE", 1.0f);
            widthZoom = ThemeUtils.getFloat(iniFile, "Keyboard", "WZOOMRATE", 1.0f);

            unshiftedTextColor = ThemeUtils.getColor(iniFile, "Keyboard", "US_TEXT_COLOR",
                    unshiftedTextColor);
            shiftedTextColor = ThemeUtils.getColor(iniFile, "Keyboard", "S_TEXT_COLOR", shiftedTextColor);
            changeUnsuggested = ThemeUtils.getBoolean(iniFile, "Keyboard", "CHANGE_UNSUGGESTED", true);

            // Horizontal gaps scale against screen width and the vertical gap against the final
            // keyboard height; each defaults to 0.
            horizontalGap = ThemeUtils.getFraction(iniFile, "Keyboard", "H_GAP", screenWidth, 0);

            qwertyHorizontalGap = ThemeUtils.getFraction(iniFile, "Keyboard", "H_GAP_QWERTY", screenWidth, 0);

            verticalGap = ThemeUtils.getFraction(iniFile, "Keyboard", "V_GAP", keyboardHeight, 0);

            touchMode = ThemeUtils.getInteger(iniFile, "Keyboard", "TOUCH_MODE", 1);
            // Falls back from stated images to a nine-patch image and then to a plain BG_COLOR; it
            // stays null if none is present.
            backgroundImage = ThemeUtils.getStatedImages(iniFile, "Keyboard", "BG_IMAGE", false);
            if (backgroundImage == null) {
                backgroundImage = ThemeUtils.getNinePatchImage(iniFile, "Keyboard", "BG_IMAGE");
            }
            if (backgroundImage == null) {
                backgroundImage = ThemeUtils.getColorObject(iniFile, "Keyboard", "BG_COLOR");
            }

            // Fixed, not read from the INI.
            pressedAlpha = 0.5f;

            // Load global key settings
            keyWidth = ThemeUtils.getFraction(iniFile, "Key", "W", screenWidth, 0);
            keyHeight = ThemeUtils.getFraction(iniFile, "Key", "H", keyboardHeight, 0);
            keyImage = ThemeUtils.getStatedImages(iniFile, "Key");

            verticalCorrection = ThemeUtils.getFraction(iniFile, "Key", "VERTICAL_CORRECTION", Environment.fractionBase, 0);
            shadowRadius = ThemeUtils.getFloat(iniFile, "Key", "SHADOW_RADIUS", 0.0f);
            shadowColor = ThemeUtils.getColor(iniFile, "Key", "SHADOW_COLOR", 0xBB000000);

            // With keyWidth 48 the radius is (int)(48 * 1.4) = 67, stored squared as 4489.
            proximityThresholdSquared = (int) (keyWidth * proximityFactor);
            proximityThresholdSquared *= proximityThresholdSquared; // Square it
            // for comparison
            // Load special style
            String fgStyleName = ThemeUtils.getText(iniFile, "Keyboard", "FG_STYLE", null);
            // A missing FG_STYLE leaves fgStyle null and skips both derived styles below.
            if (fgStyleName != null) {
                fgStyle = KeyPool.getFG(fgStyleName);
            }

            if (fgStyle != null) {
                hasFgStyle = true;
                shiftedFgStyle = new LabelConfig();
                shiftedFgStyle.minorStyle = new TextStyle();
                shiftedFgStyle.labelStyle = new TextStyle();
                shiftedFgStyle.height = fgStyle.height;
                shiftedFgStyle.width = fgStyle.width;
                shiftedFgStyle.minorVisible = fgStyle.minorVisible;
                shiftedFgStyle.minorX = fgStyle.minorX;
                shiftedFgStyle.minorY = fgStyle.minorY;

                // Positions are scaled about the style's center; width 100, minorX 80 and
                // widthZoom 1.2 give 50 + 30 * 1.2 = 86.
                shiftedFgStyle.minorX = (int) (fgStyle.width / 2 + (fgStyle.minorX - fgStyle.width / 2)
                        * widthZoom);
                shiftedFgStyle.minorY = (int) (fgStyle.height / 2 + (fgStyle.minorY - fgStyle.height / 2)
                        * heightZoom);

                shiftedFgStyle.labelVisible = fgStyle.labelVisible;
                shiftedFgStyle.labelX = fgStyle.labelX;
                shiftedFgStyle.labelY = fgStyle.labelY;

                shiftedFgStyle.labelX = (int) (fgStyle.width / 2 + (fgStyle.labelX - fgStyle.width / 2)
                        * widthZoom);
                shiftedFgStyle.labelY = (int) (fgStyle.height / 2 + (fgStyle.labelY - fgStyle.height / 2)
                        * heightZoom);

                shiftedFgStyle.mode = fgStyle.mode;
                shiftedFgStyle.sectionName = fgStyle.sectionName;

                shiftedFgStyle.minorStyle.align = fgStyle.minorStyle.align;
                shiftedFgStyle.minorStyle.color = unshiftedTextColor;
                shiftedFgStyle.minorStyle.familyName = fgStyle.minorStyle.familyName;
                // Text size is scaled by both zooms; size 20 with zooms 1.1 and 1.2 gives
                // (int)26.4 = 26.
                shiftedFgStyle.minorStyle.size = (int) (fgStyle.minorStyle.size * heightZoom * widthZoom);
                shiftedFgStyle.minorStyle.typeface = fgStyle.minorStyle.typeface;

                shiftedFgStyle.labelStyle.align = fgStyle.labelStyle.align;
                shiftedFgStyle.labelStyle.color = unshiftedTextColor;
                shiftedFgStyle.labelStyle.familyName = fgStyle.labelStyle.familyName;
                shiftedFgStyle.labelStyle.size = (int) (fgStyle.labelStyle.size * heightZoom * widthZoom);
                shiftedFgStyle.labelStyle.typeface = fgStyle.labelStyle.typeface;

                // This copy keeps fgStyle's positions and sizes unscaled.
                unshiftedFgStyle = new LabelConfig();
                unshiftedFgStyle.minorStyle = new TextStyle();
                unshiftedFgStyle.labelStyle = new TextStyle();
                unshiftedFgStyle.height = fgStyle.height;
                unshiftedFgStyle.width = fgStyle.width;
                unshiftedFgStyle.minorVisible = fgStyle.minorVisible;
                unshiftedFgStyle.minorX = fgStyle.minorX;
                unshiftedFgStyle.minorY = fgStyle.minorY;
                unshiftedFgStyle.labelVisible = fgStyle.labelVisible;
                unshiftedFgStyle.labelX = fgStyle.labelX;
                unshiftedFgStyle.labelY = fgStyle.labelY;
                unshiftedFgStyle.mode = fgStyle.mode;
                unshiftedFgStyle.sectionName = fgStyle.sectionName;

                unshiftedFgStyle.minorStyle.align = fgStyle.minorStyle.align;
                unshiftedFgStyle.minorStyle.color = shiftedTextColor;
                unshiftedFgStyle.minorStyle.familyName = fgStyle.minorStyle.familyName;
                unshiftedFgStyle.minorStyle.size = fgStyle.minorStyle.size;
                unshiftedFgStyle.minorStyle.typeface = fgStyle.minorStyle.typeface;

                unshiftedFgStyle.labelStyle.align = fgStyle.labelStyle.align;
                unshiftedFgStyle.labelStyle.color = shiftedTextColor;
                unshiftedFgStyle.labelStyle.familyName = fgStyle.labelStyle.familyName;
                unshiftedFgStyle.labelStyle.size = fgStyle.labelStyle.size;
                unshiftedFgStyle.labelStyle.typeface = fgStyle.labelStyle.typeface;
            }

            String keyFgStyleName = ThemeUtils.getText(iniFile, "Key", "FG_STYLE", null);
            if (keyFgStyleName != null) {
                keyFgStyle = KeyPool.getFG(keyFgStyleName);
            }

            String popupBgStyleName = ThemeUtils.getText(iniFile, "Key", "POPUP_BG_STYLE", null);
            if (popupBgStyleName != null) {
                // Popup backgrounds are looked up through PopupManager on KeyPool's INI file, not
                // on this layout's iniFile.
                popupBackground = PopupManager.getInstance(KeyPool.getINIFile()).getPopupStyle(popupBgStyleName);
            }

            String popupFgStyleName = ThemeUtils.getText(iniFile, "Key", "POPUP_FG_STYLE", null);
            if (popupFgStyleName != null) {
                popupFgStyle = KeyPool.getFG(popupFgStyleName);
            }

            // Theme version 5 reads the CandidateCodeView section; every other version reads
            // CodeView. ROWS and COLS default to 4 and 1.
            String codeViewTag = (UserThemeManager.getInstance().getVersion() == 5) ? "CandidateCodeView" : "CodeView";
            codeViewX = ThemeUtils.getFraction(iniFile, codeViewTag, "X", screenWidth, 0);
            codeViewY = ThemeUtils.getFraction(iniFile, codeViewTag, "Y", keyboardHeight, 0);
            codeViewWidth = ThemeUtils.getFraction(iniFile, codeViewTag, "W", screenWidth, 0);
            codeViewHeight = ThemeUtils.getFraction(iniFile, codeViewTag, "H", keyboardHeight, 0);
            codeViewRows = ThemeUtils.getInteger(iniFile, codeViewTag, "ROWS", 4);
            codeViewCols = ThemeUtils.getInteger(iniFile, codeViewTag, "COLS", 1);

            voiceInputX = ThemeUtils.getFraction(iniFile, "VoiceInputView", "X", screenWidth, 0);
            voiceInputY = ThemeUtils.getFraction(iniFile, "VoiceInputView", "Y", keyboardHeight, 0);
            voiceInputWidth = ThemeUtils.getFraction(iniFile, "VoiceInputView", "W", screenWidth, 0);
            voiceInputHeight = ThemeUtils.getFraction(iniFile, "VoiceInputView", "H", keyboardHeight, 0);

            // Only a layout with a HW_RECT section sets the HW fields; otherwise their getters
            // return null. right and bottom hold the W and H values, with defaults 0, 0, 1, 1.
            if (iniFile.hasSection("HW_RECT")) {
                hwRect = new FloatRect();
                hwRect.left = ThemeUtils.getFloat(iniFile, "HW_RECT", "X", 0f);
                hwRect.top = ThemeUtils.getFloat(iniFile, "HW_RECT", "Y", 0f);
                hwRect.right = ThemeUtils.getFloat(iniFile, "HW_RECT", "W", 1f);
                hwRect.bottom = ThemeUtils.getFloat(iniFile, "HW_RECT", "H", 1f);
                hwPadding = ThemeUtils.getPaddings(iniFile, "HW_RECT", "PADDINGS", screenWidth, null);
                hwBackgroundImage = ThemeUtils.getStatedImages(iniFile, "HW_RECT", "BG_IMAGE", false);
            }

            // Load all rows and columns.
            // This would be immediately followed by loading all the keys.
            parseRows(iniFile);
            // Rows come first, so the rows list is complete before column and free keys are added.
            // Each parse method catches its own exceptions, so a failure in one does not stop the
            // next.
            parseColumns(iniFile);
            parseKeys(iniFile);
        } 
        catch (Exception e) {
            Log.e("UI-Keyboard", "Parse error:" + e);
            e.printStackTrace();
        } 
    }

    /**
     * Gives each key with textColor -30 to -37, except -36, the candidate text at index -30 -
     * textColor. The array must therefore cover every such index that is present, up to 7.
     */
    public final void setCandidateTexts(CharSequence[] candidateTexts) {
        for (Object object : keys) {
            KeyState key = (KeyState) object;
            switch (key.textColor) {
                case -37:
                case -35:
                case -34:
                case -33:
                case -32:
                case -31:
                case -30:
                    // For example, -30 reads index 0, -35 index 5 and -37 index 7.
                    key.popupText = candidateTexts[-30 - key.textColor];
            }
        }
    }

    public final FloatRect getHwRect() {
        return hwRect;
    }

    public final Drawable getHwBackgroundImage() {
        return hwBackgroundImage;
    }

    public final Rect getHwPadding() {
        return hwPadding;
    }

    public final int getLastPredictionMode() {
        return lastPredictionMode;
    }

    public final List getKeys() {
        return keys;
    }

    public final int getKeyboardHeight() {
        return keyboardHeight;
    }

    public final int getKeyboardWidth() {
        return keyboardWidth;
    }

    public final Rect getPadding() {
        return padding;
    }

    public final Drawable getBackgroundImage() {
        return backgroundImage;
    }

    public final Drawable getKeyImage() {
        return keyImage;
    }

    public final float getShadowRadius() {
        return shadowRadius;
    }

    public final int getShadowColor() {
        return shadowColor;
    }

    public final int getVerticalCorrection() {
        return verticalCorrection;
    }

    public final float getPressedAlpha() {
        return pressedAlpha;
    }

    public final int getScreenWidth() {
        return screenWidth;
    }

    public final int getCodeViewX() {
        return codeViewX;
    }

    public final int getCodeViewY() {
        return codeViewY;
    }

    public final int getCodeViewWidth() {
        return codeViewWidth;
    }

    public final int getCodeViewHeight() {
        return codeViewHeight;
    }

    public final int getCodeViewRows() {
        return codeViewRows;
    }

    public final int getCodeViewCols() {
        return codeViewCols;
    }

    public final LabelConfig getKeyFgStyle() {
        return keyFgStyle;
    }

    public final PopupStyle getPopupBackground() {
        return popupBackground;
    }

    public final int getLayoutB() {
        return layoutMetrics.y;
    }

    public final int getLayoutC() {
        return layoutMetrics.z;
    }

    public final double getLayoutScaleA() {
        return layoutMetrics.dx;
    }

    public final double getLayoutScaleB() {
        return layoutMetrics.dy;
    }

    public final double getLayoutScaleC() {
        return layoutMetrics.dz;
    }

    public final LabelConfig getPopupFgStyle() {
        return popupFgStyle;
    }

    public final float getHeightZoom() {
        return heightZoom;
    }

    public final float getWidthZoom() {
        return widthZoom;
    }

    public final List<RowLayoutParams> getRows() {
        return rows;
    }

    public final LabelConfig getFgStyle() {
        return fgStyle;
    }

    public final LabelConfig getShiftedFgStyle() {
        return shiftedFgStyle;
    }

    public final boolean hasFgStyle() {
        return hasFgStyle;
    }

    public final KeyState getShiftKey() {
        return shiftKey;
    }

    public final KeyState getShiftLockKey() {
        return shiftLockKey;
    }

    public final KeyState getAlternateKey() {
        return alternateKey;
    }

    public final boolean isChangeUnsuggested() {
        return changeUnsuggested;
    }

    /**
     * Returns indices into keys of the keys near (x, y), taken from a grid built on the first
     * call. Keys added after that call are not in the grid.
     */
    public final int[] getNeighborKeys(int x, int y) {
        if (neighborCache == null) {
            // Ceiling division makes the 10 by 5 grid cover the whole keyboard; width 480 and
            // height 300 give cells of 48 by 60.
            cellWidth = (keyboardWidth + 10 - 1) / 10;
            cellHeight = (keyboardHeight + 5 - 1) / 5;
            neighborCache = new int[50][];
            int[] tmpIndices = new int[keys.size()];
            int widthPixels = cellWidth * 10;
            int heightPixels = cellHeight * 5;
            // Loops over the top-left corner of each cell, in pixel steps of one cell.
            for (int wx = 0; wx < widthPixels; wx += cellWidth) {
                for (int wy = 0; wy < heightPixels; wy += cellHeight) {
                    int len = 0;
                    for (int i = 0; i < keys.size(); i++) {
                        KeyState k = (KeyState) keys.get(i);
                        // A key is listed for a cell if any of the cell's four corners lies within
                        // the proximity radius of it.
                        if (k.squaredDistance(wx, wy) < proximityThresholdSquared
                                || k.squaredDistance(wx + cellWidth - 1, wy) < proximityThresholdSquared
                                || k.squaredDistance(wx + cellWidth - 1, wy + cellHeight - 1) < proximityThresholdSquared
                                || k.squaredDistance(wx, wy + cellHeight - 1) < proximityThresholdSquared) {
                            tmpIndices[len++] = i;
                        }
                    }
                    int[] cell = new int[len];
                    // tmpIndices is sized to the key count and reused; only the filled prefix is
                    // copied, so each cell array is exactly as long as its match count.
                    System.arraycopy(tmpIndices, 0, cell, 0, len);
                    // Cells are stored row-major, 10 per row.
                    neighborCache[((wy / cellHeight) * 10) + (wx / cellWidth)] = cell;
                }
            }
        }
        // Points outside the keyboard get a new empty array instead of null.
        if (x < 0 || x >= keyboardWidth) {
            return new int[0];
        }
        if (y < 0 || y >= keyboardHeight) {
            return new int[0];
        }
        // With 48 by 60 cells, the point (100, 130) maps to row 2 and column 2, so cell 2 * 10 + 2
        // = 22.
        int cell = ((y / cellHeight) * 10) + (x / cellWidth);
        if (cell < 50) {
            return neighborCache[cell];
        }
        return new int[0];
    }

    /**
     * Adds a key once to keys and files it by textColor into the special slots or lists used by
     * the state methods.
     */
    public final void addKey(KeyState key) {
        // Duplicates are found with List.contains, i.e. equals, but the switch below still runs
        // for a repeated key.
        if (!keys.contains(key)) {
            keys.add(key);
        }

        switch (key.textColor) {
            case -62:
            case -61:
            case -36:
            case -20:
            case -15:
                if (!stateKeys.contains(key)) {
                    stateKeys.add(key);
                }
                break;

            case -46:
                alternateKey = key;
                break;

            // -37 is only a candidate key for setCandidateTexts, so it skips the user-symbol test
            // in the default branch.
            case -37:
                break;

            // A shift-lock key already in modifierKeys does not replace shiftLockKey.
            case -29:
                if (!modifierKeys.contains(key)) {
                    shiftLockKey = key;
                    modifierKeys.add(key);
                }
                break;

            case -28:
                spaceKey = key;
                break;

            case -24:
                if (!stateKeys.contains(key)) {
                    stateKeys.add(key);
                }
                break;

            case -1:
                if (!modifierKeys.contains(key)) {
                    shiftKey = key;
                    modifierKeys.add(key);
                }
                break;

            case 10:
                enterKey = key;
                break;

            // Any other code is a user-symbol key if it falls in the range checked by
            // isUserSymbolKey.
            default:
                if (isUserSymbolKey(key)) {
                    userSymbolKeys.add(key);
                }
        }
    }

    /**
     * KEYS lists keys with no row or column flow; KeyPool.getKey receives this Keyboard instead of
     * layout params and a position.
     */
    private void parseKeys(INIFile iniFile) {
        try {
            String keys = ThemeUtils.getText(iniFile, "Keyboard", "KEYS", null);
            if (keys == null) {
                return;
            }
            DelimitedTokenizer tokenizer = new DelimitedTokenizer(keys, ',');
            while (tokenizer.hasMore()) {
                String keyName = tokenizer.next();
                KeyState key = KeyPool.getKey(this, keyName, iniFile);
                addKey(key);
            }
        } 
        catch (Exception e) {
            Log.e("UI-Keyboard", "Parse error:" + e);
            e.printStackTrace();
        } 
    }

    /**
     * Lays keys out top to bottom in columns listed in COLS, moving right after each column;
     * entries without KEYS are skipped and do not move x.
     */
    private void parseColumns(INIFile iniFile) {
        try {
            String cols = ThemeUtils.getText(iniFile, "Keyboard", "COLS", null);
            if (cols == null) {
                return;
            }

            KeyboardLayoutParams k = null;

            int x = 0;
            int y = 0;
            x = padding.left;

            DelimitedTokenizer tokenizer = new DelimitedTokenizer(cols, ',');
            while (tokenizer.hasMore()) {
                String column = tokenizer.next();
                String keys = ThemeUtils.getText(iniFile, column, "KEYS", null);
                if (keys == null) {
                    continue;
                }

                k = new KeyboardLayoutParams(this, column, iniFile);

                // An hOffset of -1 keeps the running x, so the column sits right after the
                // previous one.
                if (k.hOffset != -1) {
                    x = padding.left + k.hOffset;
                }
                // y restarts at the top padding plus the column's vOffset for every column.
                y = padding.top + k.vOffset;

                DelimitedTokenizer st = new DelimitedTokenizer(keys, ',');
                while (st.hasMore()) {
                    String keyCode = st.next();
                    KeyState key = KeyPool.getKey(k, x, y, keyCode, iniFile);
                    addKey(key);
                    // Each key moves y down by its marginX plus its height.
                    y += key.marginX + key.height;
                }

                // Advances by the column's hGap and width from the layout params, not by the
                // widths of its keys.
                x += k.hGap + k.width;
            }
        } 
        catch (Exception e) {
            Log.e("UI-Keyboard", "Parse error:" + e);
            e.printStackTrace();
        } 
    }

    /**
     * Lays keys out left to right in the rows listed in ROWS, moving down after each row; entries
     * without KEYS are skipped and do not move y.
     */
    private void parseRows(INIFile iniFile) {
        try {
            String rows = ThemeUtils.getText(iniFile, "Keyboard", "ROWS", null);
            if (rows == null) {
                return;
            }

            RowLayoutParams r = null;

            int x = 0;
            int y = 0;

            y = padding.top;

            DelimitedTokenizer tokenizer = new DelimitedTokenizer(rows, ',');
            while (tokenizer.hasMore()) {
                String row = tokenizer.next();
                String keys = ThemeUtils.getText(iniFile, row, "KEYS", null);
                if (keys == null) {
                    continue;
                }

                r = new RowLayoutParams(this, row, iniFile);
                // contains uses equals, so a row equal to one already listed is not added twice,
                // though its keys are still placed.
                if (!this.rows.contains(r)) {
                    this.rows.add(r);
                }

                // A vOffset of -1 keeps the running y, so the row stacks under the previous one.
                if (r.vOffset != -1) {
                    y = padding.top + r.vOffset;
                }
                x = padding.left + r.hOffset;

                DelimitedTokenizer st = new DelimitedTokenizer(keys, ',');
                while (st.hasMore()) {
                    String keyCode = st.next();
                    KeyState key = KeyPool.getKey(r, x, y, keyCode, iniFile);
                    addKey(key);
                    // For example, from x 10, keys 48 wide with marginX 4 start at 10, 62 and 114.
                    x += key.marginX + key.width;
                }

                // The row's own vGap and height set the next row's y, whatever the key heights
                // are.
                y += r.vGap + r.height;
            }
        } 
        catch (Exception e) {
            Log.e("UI-Keyboard", "Parse error:" + e);
            e.printStackTrace();
        } 
    }

    public final int getTouchMode() {
        return touchMode;
    }

    /**
     * Fills each user-symbol key's secondary and popup text from the given lists. Keys whose index
     * is out of range, or all of them when texts is null, get their text cleared.
     */
    public final void setUserSymbols(List labels, List texts) {
        symbolLabels = labels;
        symbolTexts = texts;
        for (int i = 0, size = userSymbolKeys.size(); i < size; ++i) {
            KeyState key = (KeyState) userSymbolKeys.get(i);
            if (isUserSymbolKey(key)) {
                if (symbolTexts != null) {
                    // textColor -10001 maps to index 0 and -10005 to index 4.
                    int code = -10000 - key.textColor - 1;
                    int len = symbolTexts.size();
                    // With no labels, the popup shows the symbol text itself.
                    boolean reverse = (symbolLabels == null || symbolLabels.size() == 0);
                    if (code >= 0 && code < len) {
                        key.secondaryText = (CharSequence) symbolTexts.get(code);
                        key.popupText = reverse ? key.secondaryText : (CharSequence) symbolLabels.get(code);
                    }
                    else {
                        key.secondaryText = null;
                        key.popupText = null;
                        // Setting textColor to 0 takes the key out of the user-symbol range, so
                        // later calls skip it though it stays in userSymbolKeys.
                        key.textColor = 0;
                    }
                }
                else {
                    key.secondaryText = null;
                    key.popupText = null;
                    key.textColor = 0;
                }
            }
        }
    }

    /**
     * Both bounds are exclusive, so -10000 and -20000 do not count.
     */
    public static final boolean isUserSymbolKey(KeyState key) {
        return key.textColor < -10000
                && key.textColor > -20000;
    }

    /**
     * Null or empty text hides the enter popup and resets stateIndex to 0 but leaves the old
     * popupText in place. Without an enter key this does nothing.
     */
    public final void setEnterKeyText(int keyStatus, CharSequence text) {
        if (enterKey != null && text != null && !text.equals("")) {
            enterKey.stateIndex = keyStatus;
            enterKey.popupText = text;
            enterKey.hasPopup = true;
        }
        else if (enterKey != null) {
            enterKey.hasPopup = false;
            enterKey.stateIndex = 0;
        }
    }

    public final KeyState getEnterKey() {
        return enterKey;
    }

    /**
     * Side effect: a toggled space key is toggled back and released before being returned.
     */
    public final KeyState getSpaceKey() {
        if (spaceKey != null && spaceKey.toggled) {
            spaceKey.togglePressed();
            spaceKey.releaseSimple();
        }
        return spaceKey;
    }

    /**
     * Turning shift on sets stateIndex to 1 and leaves toggled alone; turning it off also clears
     * toggled.
     */
    public final boolean setShiftOn(boolean state) {
        return applyKeyState(shiftKey, state, false);
    }

    /**
     * Unlike setShiftOn, this sets toggled to the given state.
     */
    public final boolean setShiftKeyState(boolean state) {
        return applyShiftState(shiftKey, state);
    }

    public final boolean isShiftOn() {
        return isOn(shiftKey);
    }

    /**
     * Scans keys for the first textColor -29 on every call instead of using the shiftLockKey
     * field; it returns null if none, and the callers then return false.
     */
    private KeyState findShiftLockKey() {
        Iterator iter = keys.iterator();
        KeyState shiftLockKey = null;
        while (iter.hasNext()) {
            KeyState key = (KeyState) iter.next();
            if (key.getTextColor() == -29) {
                shiftLockKey = key;
                break;
            }
        }
        return shiftLockKey;
    }

    public final boolean setShiftLocked(boolean state) {
        return applyShiftState(findShiftLockKey(), state);
    }

    public final boolean setShiftLockedQuiet(boolean state) {
        return applyKeyState(findShiftLockKey(), state, false);
    }

    public final boolean setShiftLockedForce(boolean state, boolean force) {
        return applyKeyState(findShiftLockKey(), state, force);
    }

    /**
     * changed is true whenever stateIndex was not 1 beforehand, even when state is false. A false
     * state clears toggled but leaves stateIndex as it was.
     */
    private boolean applyShiftState(KeyState key, boolean state) {
        boolean changed = false;
        if (key != null) {
            changed = (key.stateIndex != 1);
            key.toggled = state;
            if (state) {
                key.stateIndex = 1;
            }

            // Only the shift and shift-lock keys push their state onto the character keys.
            if (changed && (key.textColor == -1 || key.textColor == -29)) {
                setKeyStates(key.stateIndex);
            }
        }
        return changed;
    }

    public final boolean isShiftKeyOn() {
        return isOn(shiftKey);
    }

    private static boolean isOn(KeyState key) {
        if (key != null) {
            return key.stateIndex == 1;
        }
        return false;
    }

    /**
     * On activation a force flag reports a change even when the key was already on; deactivation
     * always resets stateIndex to 0 and toggled to false.
     */
    private boolean applyKeyState(KeyState key, boolean activate, boolean force) {
        boolean changed = false;
        if (key != null) {
            if (activate) {
                changed = force || key.stateIndex == 0;
                key.stateIndex = 1;
            }
            else {
                changed = key.stateIndex != 0;
                key.toggled = false;
                key.stateIndex = 0;
            }

            if (changed && (key.textColor == -1 || key.textColor == -29)) {
                setKeyStates(key.stateIndex);
            }
        }
        return changed;
    }

    // Applies the shift state to all character keys (codes from space upwards)
    private void setKeyStates(int state) {
        for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
            KeyState key = (KeyState) iterator.next();
            if (key.getTextColor() >= 32) {
                key.stateIndex = state;
            }
        }
    }

    /**
     * On a change, switches the alt text of every key with textColor 32 or more.
     */
    public final void setHighlighted(boolean highLighted) {
        if (highLighted != highlighted) { // needs to change highlighting
            highlighted = highLighted;
            Iterator iter = keys.iterator();
            while (iter.hasNext()) {
                KeyState key = (KeyState) iter.next();
                if (key.getTextColor() >= 32) {
                    key.setAltText(highLighted);
                }
            }
        }
    }

    /**
     * Sets enabled and disabled flags, plus the prediction key's state, from the input type and
     * modes on every key in stateKeys.
     */
    public final void updatePredictionState(int inputType, int inputMode,
            int lastInputMode) {
        KeyState key;
        for (Iterator j = stateKeys.iterator(); j.hasNext();) {
            key = (KeyState) j.next();
            switch (key.textColor) {
                case -36:
                    // Disabled for input type 3, or for type 2 when prediction is on in the
                    // previous mode.
                    key.disabled = (inputType == 2 && IMEInterface.isPredictionOn(lastInputMode))
                            || inputType == 3;

                    if (inputMode != lastInputMode) {
                        this.lastPredictionMode = lastInputMode;
                    }
                    break;

                case -24:
                    // Shows whether prediction is on for the current mode, and is enabled only for
                    // input type 0.
                    key.stateIndex = IMEInterface.isPredictionOn(inputMode) ? 1 : 0;
                    key.disabled = (inputType != 0);
                    break;

                default:
                    // The remaining state keys (-62, -61, -20, -15) are disabled for input type 2
                    // or higher.
                    key.disabled = inputType >= 2;
                    break;
            }
        }
    }

    /**
     * Re-enables every state key; stateIndex and lastPredictionMode are left as they are.
     */
    public final void resetStateKeyFlags() {
        for (Iterator i = stateKeys.iterator(); i.hasNext();) {
            ((KeyState) i.next()).disabled = false;
        }
    }
}
