/*
 * Turns INI sections of a keyboard theme into KeyState objects and keeps the caches they draw on.
 * All of this state is static: text and shadow styles, label configs, cached keys, the popup
 * manager and the theme manager, and getInstance creates it once. To build a key, the code clones
 * a base key (named by S_KEY, else the section itself, else the cache's default key). It overlays
 * the section's values through readKeyStyle and then sets position and size from fractions of the
 * screen width and keyboard height. Last, it applies the keyboard's own background, popup and
 * foreground styles where the section names none. reset tears every cache down, and getInstance
 * must run again before any lookup.
 */
package com.sohu.inputmethod.ui;

import android.text.TextUtils;

import com.sohu.inputmethod.engine.KeyCode;
import com.sohu.inputmethod.thememanager.UserThemeManager;
import com.sohu.util.INIFile;

import unnamed.DelimitedTokenizer;
import unnamed.KeyboardLayoutParams;
import unnamed.KeyState;
import unnamed.KeyStateCache;
import unnamed.LabelConfig;
import unnamed.LabelConfigCache;
import unnamed.RowLayoutParams;
import unnamed.TextShadowStyle;
import unnamed.TextStyle;

public class KeyPool
{
    /**
     * Static shared caches, written by the constructor through this, so every instance shares and
     * replaces them.
     */
    private static LabelConfigCache fgStyleBuffer;
    private static INIFile iniFile;
    private static KeyPool instance;
    private static KeyStateCache keyBuffer;
    private static PopupManager popupManager;
    private static KeyPool$TextShadowStyleBuffer textShadowStyles;
    private static KeyPool$TextStyleBuffer textStyles;
    private static UserThemeManager themeManager;
    
    /**
     * Every later style and key lookup in this class reads the caches created here.
     */
    private KeyPool(INIFile inifile) {
        this.iniFile = inifile;
        this.textStyles = new KeyPool$TextStyleBuffer();
        this.textShadowStyles = new KeyPool$TextShadowStyleBuffer();
        this.fgStyleBuffer = new LabelConfigCache();
        this.popupManager = PopupManager.getInstance(this.iniFile);
        this.keyBuffer = new KeyStateCache();
        this.themeManager = UserThemeManager.getInstance();
    }
    
    // Parses a comma separated list of key codes; returns null if any entry is not a number
    private static int[] parseCodes(String codesText) {
        int[] array = null;
        if (!TextUtils.isEmpty(codesText)) {
            final DelimitedTokenizer delimitedTokenizer = new DelimitedTokenizer(codesText, ',');
            array = new int[delimitedTokenizer.tokenCount()];
            int n = 0;
            while (delimitedTokenizer.hasMoreTokens()) {
                try {
                    // Integer.decode also accepts hex and octal, so "97,0x41" yields {97, 65}; one
                    // bad token discards the whole list, and null or empty input returns null.
                    array[n++] = Integer.decode(delimitedTokenizer.nextToken());
                }
                catch (NumberFormatException ex) {
                    return null;
                }
            }
        }
        return array;
    }
    
    // Empty entries in the list fall back to the given key
    private static KeyState[] parseKeys(final INIFile iniFile, final String section, final String key, final KeyState keyState) {
        KeyState[] array = null;
        // A missing key returns null rather than an empty array; a non-empty token is resolved by
        // name through the shared key cache.
        final String text = ThemeUtils.getText(iniFile, section, key, null);
        if (text != null) {
            final DelimitedTokenizer delimitedTokenizer = new DelimitedTokenizer(text, ',');
            array = new KeyState[delimitedTokenizer.tokenCount()];
            int n = 0;
            while (delimitedTokenizer.hasMoreTokens()) {
                final String nextToken = delimitedTokenizer.nextToken();
                final KeyState[] keys = array;
                final int next = n + 1;
                KeyState found;
                if (TextUtils.isEmpty((CharSequence)nextToken)) {
                    found = keyState;
                }
                else {
                    found = KeyPool.keyBuffer.getKey(nextToken);
                }
                // keys aliases array; an empty token makes the entry point back at keyState, which
                // is usually the key being read.
                keys[n] = found;
                n = next;
            }
        }
        return array;
    }
    
    /**
     * Like the three helpers below, this uses the keyboard-wide value only when the section does
     * not set its own key and the keyboard supplies one.
     */
    private static KeyState applyBackground(final KeyState keyState, final Keyboard keyboard, final String section, final INIFile iniFile) {
        if (ThemeUtils.getText(iniFile, section, "BG_IMAGES", null) == null && keyboard.getKeyImage() != null) {
            keyState.stateBackground = keyboard.getKeyImage();
        }
        return keyState;
    }
    
    private static KeyState applyFgStyle(final KeyState keyState, final Keyboard keyboard, final String section, final INIFile iniFile) {
        if (ThemeUtils.getText(iniFile, section, "FG_STYLE", null) == null && keyboard.getKeyFgStyle() != null) {
            keyState.fgStyle = keyboard.getKeyFgStyle();
        }
        return keyState;
    }
    
    private static KeyState applyPopupBgStyle(final KeyState keyState, final Keyboard keyboard, final String section, final INIFile iniFile) {
        if (ThemeUtils.getText(iniFile, section, "POPUP_BG_STYLE", null) == null && keyboard.getPopupBackground() != null) {
            keyState.popupBgStyle = keyboard.getPopupBackground();
        }
        return keyState;
    }
    
    private static KeyState applyPopupFgStyle(final KeyState keyState, final Keyboard keyboard, final String section, final INIFile iniFile) {
        if (ThemeUtils.getText(iniFile, section, "POPUP_FG_STYLE", null) == null && keyboard.getPopupFgStyle() != null) {
            keyState.popupFgStyle = keyboard.getPopupFgStyle();
        }
        return keyState;
    }
    
    /**
     * Only the singleton reference is cleared; the caches remain, and the next getInstance builds
     * new ones over them.
     */
    public static void releaseInstance() {
        KeyPool.instance = null;
    }
    
    /**
     * Each property comes from the styleName section and falls back to the matching template
     * field, so a section only needs the keys it changes. A NullPointerException anywhere, for
     * example from a null fgStyle, ends reading early and returns the state filled so far.
     */
    private static KeyState readKeyStyle(final KeyState keyState, final KeyState template, final String styleName, final INIFile iniFile, final boolean readGroups) {
        try {
            keyState.styleName = styleName;
            keyState.spacing = ThemeUtils.getInteger(iniFile, styleName, "TYPE", template.spacing);
            keyState.stateDrawables = ThemeUtils.getImages(iniFile, styleName, "ICONS", template.stateDrawables);
            keyState.iconStates = ThemeUtils.getImages(iniFile, styleName, "POPUP_ICONS", template.iconStates);
            // When an ICONS list is present its first image becomes the background and ICON is not
            // read; POPUP_ICONS works the same way for icon below.
            if (keyState.stateDrawables != null) {
                keyState.background = keyState.stateDrawables[0];
            }
            else {
                keyState.background = ThemeUtils.getImage(iniFile, styleName, "ICON", template.background);
            }
            if (keyState.iconStates != null) {
                keyState.icon = keyState.iconStates[0];
            }
            else {
                keyState.icon = ThemeUtils.getImage(iniFile, styleName, "POPUP_ICON", template.icon);
            }
            keyState.disabledBackground = ThemeUtils.getImage(iniFile, styleName, "ICON_DISABLED", template.disabledBackground);
            keyState.pressedDrawables = ThemeUtils.getImages(iniFile, styleName, "ICON_PRESSED", template.pressedDrawables);
            // FG_STYLE names another section, resolved through the shared label config cache;
            // without it the template's style object is reused.
            final String text = ThemeUtils.getText(iniFile, styleName, "FG_STYLE", null);
            if (text == null) {
                keyState.fgStyle = template.fgStyle;
            }
            else {
                keyState.fgStyle = KeyPool.fgStyleBuffer.getConfig(text);
            }
            final String popupFgText = ThemeUtils.getText(iniFile, styleName, "POPUP_FG_STYLE", null);
            if (popupFgText != null) {
                keyState.popupFgStyle = KeyPool.fgStyleBuffer.getConfig(popupFgText);
            }
            else {
                keyState.popupFgStyle = template.popupFgStyle;
            }
            // When no LABEL exists, TEXT is read into secondaryText and also used as popupText.
            keyState.popupText = ThemeUtils.getText(iniFile, styleName, "LABEL", template.popupText);
            if (keyState.popupText == null) {
                keyState.secondaryText = ThemeUtils.getText(iniFile, styleName, "TEXT", template.secondaryText);
                if (keyState.secondaryText != null) {
                    keyState.popupText = keyState.secondaryText;
                }
            }
            // fgStyle must be non-null here; the minor label is read only when the style displays
            // it.
            if (keyState.fgStyle.minorVisible) {
                keyState.label = ThemeUtils.getText(iniFile, styleName, "MINOR_LABEL", template.label);
            }
            keyState.stateBackground = ThemeUtils.getStatedImages(iniFile, styleName, template.stateBackground);
            // These two are always copied from the template and are never read from the INI.
            keyState.unsuggestedBackground = template.unsuggestedBackground;
            keyState.suggestedDrawables = template.suggestedDrawables;
            final String popupBgText = ThemeUtils.getText(iniFile, styleName, "POPUP_BG_STYLE", null);
            if (popupBgText == null) {
                keyState.popupBgStyle = template.popupBgStyle;
            }
            else {
                keyState.popupBgStyle = KeyPool.popupManager.getPopupStyle(popupBgText);
            }
            // Type 2 keys refer to other keys by name; all other types carry their own codes
            switch (keyState.spacing) {
                case 2:
                    // readGroups is true only when called from loadBaseKey; loadKeyStyle leaves
                    // type-2 keys without links, flags or key lists.
                    if (readGroups && keyState.spacing == 2) {
                        final String linkedName = ThemeUtils.getText(iniFile, styleName, "L_KEY", null);
                        KeyState linkedKey;
                        // An absent or empty L_KEY links the key to itself.
                        if (TextUtils.isEmpty((CharSequence)linkedName)) {
                            linkedKey = keyState;
                        }
                        else {
                            linkedKey = KeyPool.keyBuffer.getKey(linkedName);
                        }
                        keyState.linkedKey = linkedKey;
                        keyState.hideState = ThemeUtils.getInteger(iniFile, styleName, "S_FLAG", template.hideState);
                        keyState.lockState = ThemeUtils.getInteger(iniFile, styleName, "L_FLAG", template.lockState);
                        keyState.repeatState = ThemeUtils.getInteger(iniFile, styleName, "T_FLAG", template.repeatState);
                        keyState.flags = ThemeUtils.getInteger(iniFile, styleName, "F_FLAG", template.flags);
                        // Each of the four lists uses this key for its empty entries.
                        keyState.pressedKeys = parseKeys(iniFile, styleName, "S_KEYS", keyState);
                        keyState.linkedKeys = parseKeys(iniFile, styleName, "L_KEYS", keyState);
                        keyState.nextKeys = parseKeys(iniFile, styleName, "T_KEYS", keyState);
                        keyState.prevKeys = parseKeys(iniFile, styleName, "F_KEYS", keyState);
                        // A key in its default state starts from group 0, with the index set to -1
                        // first; for repeat-default keys the state index starts at 0 the same way.
                        if (keyState.isDefaultState()) {
                            keyState.groupIndex = -1;
                            keyState.setGroup(0);
                        }
                        if (keyState.isRepeatDefault()) {
                            keyState.nextIndex = -1;
                            keyState.setState(0);
                        }
                    }
                    break;
                default:
                    // Keys of every type other than 2 link to themselves.
                    keyState.linkedKey = keyState;
                    keyState.autoRepeat = ThemeUtils.getBoolean(iniFile, styleName, "MODIFIER", template.autoRepeat);
                    keyState.toggleable = ThemeUtils.getBoolean(iniFile, styleName, "STICKY", template.toggleable);
                    keyState.sticky = ThemeUtils.getBoolean(iniFile, styleName, "REPEATABLE", template.sticky);
                    keyState.modifier = ThemeUtils.getBoolean(iniFile, styleName, "PREVIEW", template.modifier);
                    // PREVIEW=1 keys show the key preview when pressed
                    keyState.hasPopup = keyState.modifier;
                    // Codes are resolved only when neither KEYBOARD nor an earlier TEXT gave text:
                    // first TEXT, and failing that, CODE plus the CODES list.
                    keyState.text = ThemeUtils.getText(iniFile, styleName, "KEYBOARD", template.text);
                    if (keyState.text == null && keyState.secondaryText == null) {
                        keyState.secondaryText = ThemeUtils.getText(iniFile, styleName, "TEXT", template.secondaryText);
                        if (keyState.secondaryText == null) {
                            keyState.textColor = ThemeUtils.getInteger(iniFile, styleName, "CODE", template.textColor);
                            final int[] altTextColors = template.altTextColors;
                            final int[] codes = parseCodes(ThemeUtils.getText(iniFile, styleName, "CODES", null));
                            // A CODES value that is absent or unparsable falls back to the
                            // template's list.
                            keyState.altTextColors = ((codes == null) ? altTextColors : codes);
                        }
                    }
                    // A code of 0 is derived from the first CODES entry, else from the first label
                    // character; with LABEL "q" and no codes the code becomes 113.
                    if (keyState.textColor == 0) {
                        if (keyState.altTextColors != null && keyState.altTextColors.length > 0) {
                            keyState.textColor = keyState.altTextColors[0];
                        }
                        else if (keyState.popupText != null && !TextUtils.isEmpty(keyState.popupText)) {
                            keyState.textColor = keyState.popupText.charAt(0);
                        }
                    }
                    // Afterwards altTextColors is non-null; a code of 113 alone gives {113}.
                    if (keyState.altTextColors == null) {
                        keyState.altTextColors = new int[] { keyState.textColor };
                    }
                    boolean altTextEnabled = false;
                    // Alternate codes are enabled only for more than one code and theme manager
                    // version 5.
                    if (keyState.altTextColors.length > 1 && KeyPool.themeManager.getVersion() == 5) {
                        altTextEnabled = true;
                    }
                    keyState.altTextEnabled = altTextEnabled;
                    // With no MINOR_LABEL, the minor label shows the code as a character, so 113
                    // gives "q".
                    if (keyState.fgStyle.minorVisible && TextUtils.isEmpty(keyState.label)) {
                        keyState.label = String.valueOf((char)keyState.textColor);
                    }
                    if (keyState.textColor == 32) {
                        final int type = keyState.spacing;
                    }
                    break;
            }
        }
        catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        return keyState;
    }
    
    /**
     * Returns the same static file as getSharedINIFile.
     */
    public static INIFile getINIFile() {
        return iniFile;
    }
    
    public static KeyPool getInstance(final INIFile inifile) {
        if (KeyPool.instance == null) {
            KeyPool.instance = new KeyPool(inifile);
        }
        return KeyPool.instance;
    }
    
    /**
     * A section KEY_Q with S_KEY=LATIN yields a clone of the cached LATIN key overlaid with
     * KEY_Q's values. Without S_KEY the section's own name is looked up, and an unknown name uses
     * the cache's default key.
     */
    private static KeyState loadBaseKey(final INIFile iniFile, final String section) {
        final KeyState defaultKey = KeyPool.keyBuffer.defaultKey;
        final String baseName = ThemeUtils.getText(iniFile, section, "S_KEY", section);
        final boolean hasSection = iniFile.hasSection(section);
        KeyState key = KeyPool.keyBuffer.getKey(baseName);
        if (key == null) {
            key = defaultKey;
        }
        // Cloning keeps the cached base unchanged; the uncloned base then acts as the template for
        // fallbacks.
        final KeyState copy = (KeyState)key.clone();
        // A section missing from the file yields a plain copy of the base, without reading any
        // style values.
        if (hasSection) {
            readKeyStyle(copy, key, section, iniFile, true);
        }
        return copy;
    }
    
    /**
     * Each cache is emptied before its reference is dropped; until getInstance builds a new
     * KeyPool, every lookup finds null caches.
     */
    public static void reset() {
        KeyPool.instance = null;
        PopupManager.clear();
        KeyPool.popupManager = null;
        KeyPool.textStyles.release();
        KeyPool.textStyles = null;
        KeyPool.textShadowStyles.release();
        KeyPool.textShadowStyles = null;
        KeyPool.fgStyleBuffer.cache.clear();
        KeyPool.fgStyleBuffer.cache = null;
        KeyPool.fgStyleBuffer.baseConfig = null;
        KeyPool.fgStyleBuffer = null;
        KeyPool.keyBuffer.cache.clear();
        KeyPool.keyBuffer.cache = null;
        KeyPool.keyBuffer.defaultKey = null;
        KeyPool.keyBuffer = null;
        KeyPool.instance = null;
    }
    
    /**
     * The value at section/key names a label config section; if it is absent the caller's
     * labelConfig is returned unchanged.
     */
    public static LabelConfig getFG(final INIFile iniFile, final String section, final String key, final LabelConfig labelConfig) {
        final String text = ThemeUtils.getText(iniFile, section, key, null);
        LabelConfig fg;
        if (text != null) {
            fg = KeyPool.fgStyleBuffer.getConfig(text);
        }
        else {
            fg = labelConfig;
        }
        return fg;
    }
    
    public static LabelConfigCache getFgStyleBuffer() {
        return KeyPool.fgStyleBuffer;
    }
    
    public static LabelConfig getFG(final String name) {
        return KeyPool.fgStyleBuffer.getConfig(name);
    }
    
    /**
     * Placement is absolute: X and W are fractions of the screen width, Y and H of the keyboard
     * height, and each defaults to 0.
     */
    public static KeyState getKey(final Keyboard keyboard, final String section, final INIFile iniFile) {
        final KeyState baseKey = loadBaseKey(iniFile, section);
        baseKey.keyboard = keyboard;
        final int screenWidth = keyboard.getScreenWidth();
        final int keyboardHeight = keyboard.getKeyboardHeight();
        baseKey.x = ThemeUtils.getFraction(iniFile, section, "X", screenWidth, 0);
        baseKey.y = ThemeUtils.getFraction(iniFile, section, "Y", keyboardHeight, 0);
        baseKey.width = ThemeUtils.getFraction(iniFile, section, "W", screenWidth, 0);
        baseKey.height = ThemeUtils.getFraction(iniFile, section, "H", keyboardHeight, 0);
        baseKey.marginX = 0;
        applyBackground(baseKey, keyboard, section, iniFile);
        applyPopupBgStyle(baseKey, keyboard, section, iniFile);
        // The keyboard-wide popup foreground and foreground styles apply only to keys that ended
        // up without a background image.
        if (baseKey.background == null) {
            applyPopupFgStyle(baseKey, keyboard, section, iniFile);
            applyFgStyle(baseKey, keyboard, section, iniFile);
        }
        return baseKey;
    }
    
    /**
     * The caller supplies the position, and the layout's width, height and vGap are the defaults;
     * V_GAP is scaled against the keyboard height and stored in marginX.
     */
    public static KeyState getKey(final KeyboardLayoutParams keyboardLayoutParams, final int x, final int y, final String section, final INIFile iniFile) {
        final Keyboard keyboard = keyboardLayoutParams.keyboard;
        final KeyState baseKey = loadBaseKey(iniFile, section);
        final Keyboard ownerKeyboard = keyboardLayoutParams.keyboard;
        final int screenWidth = ownerKeyboard.getScreenWidth();
        final int keyboardHeight = ownerKeyboard.getKeyboardHeight();
        baseKey.keyboard = ownerKeyboard;
        baseKey.x = x;
        baseKey.y = y;
        baseKey.width = ThemeUtils.getFraction(iniFile, section, "W", screenWidth, keyboardLayoutParams.width);
        baseKey.height = ThemeUtils.getFraction(iniFile, section, "H", keyboardHeight, keyboardLayoutParams.height);
        baseKey.marginX = ThemeUtils.getFraction(iniFile, section, "V_GAP", keyboardHeight, keyboardLayoutParams.vGap);
        applyBackground(baseKey, keyboard, section, iniFile);
        applyPopupBgStyle(baseKey, keyboard, section, iniFile);
        if (baseKey.background == null) {
            applyPopupFgStyle(baseKey, keyboard, section, iniFile);
            applyFgStyle(baseKey, keyboard, section, iniFile);
        }
        return baseKey;
    }
    
    /**
     * The same as the layout variant, except that the gap is H_GAP, scaled against the screen
     * width.
     */
    public static KeyState getKey(final RowLayoutParams rowLayoutParams, final int x, final int y, final String section, final INIFile iniFile) {
        final Keyboard keyboard = rowLayoutParams.keyboard;
        final KeyState baseKey = loadBaseKey(iniFile, section);
        final Keyboard ownerKeyboard = rowLayoutParams.keyboard;
        final int screenWidth = ownerKeyboard.getScreenWidth();
        final int keyboardHeight = ownerKeyboard.getKeyboardHeight();
        baseKey.keyboard = ownerKeyboard;
        baseKey.x = x;
        baseKey.y = y;
        baseKey.width = ThemeUtils.getFraction(iniFile, section, "W", screenWidth, rowLayoutParams.width);
        baseKey.height = ThemeUtils.getFraction(iniFile, section, "H", keyboardHeight, rowLayoutParams.height);
        baseKey.marginX = ThemeUtils.getFraction(iniFile, section, "H_GAP", screenWidth, rowLayoutParams.hGap);
        applyBackground(baseKey, keyboard, section, iniFile);
        applyPopupBgStyle(baseKey, keyboard, section, iniFile);
        if (baseKey.background == null) {
            applyPopupFgStyle(baseKey, keyboard, section, iniFile);
            applyFgStyle(baseKey, keyboard, section, iniFile);
        }
        // When the key is not yet in the row's list, it is added and marginX is replaced by the
        // row's hGapQwerty, overriding H_GAP.
        if (!rowLayoutParams.keys.contains(baseKey)) {
            rowLayoutParams.keys.add(baseKey);
            baseKey.marginX = rowLayoutParams.hGapQwerty;
            // The first latin key of the row defines the row's sizes
            if (KeyCode.isLatinCode(baseKey.textColor) && !rowLayoutParams.loaded) {
                // The row records this key's height as columnPadding and its width as rowPadding;
                // loaded keeps later keys from changing them.
                rowLayoutParams.columnPadding = baseKey.height;
                rowLayoutParams.rowPadding = baseKey.width;
                rowLayoutParams.loaded = true;
            }
        }
        return baseKey;
    }
    
    public static PopupManager getPopupManager() {
        return KeyPool.popupManager;
    }
    
    /**
     * The value at section/key names a shadow style section; without it the caller's default is
     * returned.
     */
    public static TextShadowStyle getTextShadowStyle(final INIFile iniFile, final String section, final String key, final TextShadowStyle textShadowStyle) {
        final String text = ThemeUtils.getText(iniFile, section, key, null);
        TextShadowStyle shadowStyle;
        if (text != null) {
            shadowStyle = KeyPool.textShadowStyles.getShadowStyle(text);
        }
        else {
            shadowStyle = textShadowStyle;
        }
        return shadowStyle;
    }
    
    /**
     * The value at section/key names a text style section, built and cached on first use; without
     * it the caller's default is returned.
     */
    public static TextStyle getTextStyle(final INIFile iniFile, final String section, final String key, final TextStyle textStyle) {
        final String text = ThemeUtils.getText(iniFile, section, key, null);
        TextStyle style;
        if (text != null) {
            style = KeyPool.textStyles.getStyle(text);
        }
        else {
            style = textStyle;
        }
        return style;
    }
    
    public static INIFile getSharedINIFile() {
        return KeyPool.iniFile;
    }
    
    /**
     * Public entry point that fills keyState from a section without reading the type-2 link and
     * group data.
     */
    public static KeyState loadKeyStyle(final KeyState keyState, final KeyState template, final String section, final INIFile iniFile) {
        return readKeyStyle(keyState, template, section, iniFile, false);
    }
}
