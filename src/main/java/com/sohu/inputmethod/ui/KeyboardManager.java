/*
 * Keeps one process-wide manager that builds keyboards and candidate-area styles from the current
 * theme's INI files and caches them for reuse. showKeyboard looks up a keyboard by screen
 * orientation plus hint, or builds one from the matching theme file, sized by the user's height
 * and popup-gap preferences, and then hands it to the registered view. The candidate getters each
 * build their object lazily from cands.ini, and most first make sure the shared key pool from
 * template.ini is loaded. clearCaches drops the cached keyboards, styles and key pool so that
 * later calls rebuild them from the theme. The static context, theme manager and key pool are
 * shared state, set up through getInstance and wiped by releaseInstance.
 */
package com.sohu.inputmethod.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.thememanager.UserThemeManager;
import com.sohu.util.INIFile;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import unnamed.CandidateImageProvider;
import unnamed.CandidateResources;
import unnamed.ThemeOptions;
import unnamed.ComposingViewStyle;
import unnamed.EditFunctionIcons;
import unnamed.FunctionIcons;
import unnamed.Vector3;
import unnamed.KeyDef;
import unnamed.KeyboardHint;
import unnamed.CandidateWordStyle;
import unnamed.SwitchThemeResources;
import unnamed.TriangleDrawables;
import unnamed.KeyStyle;

/**
 * 管理所有键盘对象的类<br>
 * 从主题中加载所有用到的资源
 * */
public final class KeyboardManager extends Observable {

    /**
     * Lazy singleton: the context is only used when no instance exists, so a later call ignores
     * its argument and returns the existing manager.
     */
    public static KeyboardManager getInstance(Context context) {
        if (instance == null) {
            instance = new KeyboardManager(context);
        }
        return instance;
    }

    // 释放static的对象
    public static void releaseInstance() {
        // Only the static references are cleared; the caches held in the old instance's fields are
        // left as they are, and the next getInstance builds a new manager with a fresh theme
        // manager.
        appContext = null;
        instance = null;
        themeManager = null;
        keyPool = null;
    }

    /**
     * Until a view is set, showKeyboard returns false and notifyKeyboardChanged only notifies
     * observers.
     */
    public final void setKeyboardView(KeyboardView view) {
        mKeyboardView = view;
    }

    /**
     * Returns false only when no view is set or the hint is empty. Otherwise the view is always
     * given mKeyboard, which keeps its previous value if the theme file for the key is missing.
     */
    public final boolean showKeyboard(CharSequence hint, int loop, boolean sliding) {
        boolean result = false;
        if (mKeyboardView != null) {
            if (!TextUtils.isEmpty(hint)) {
                KeyboardView view = mKeyboardView;
                // The same hint gets separate cache entries and theme files per orientation; for
                // example, hint "abc" in portrait becomes the key "port/abc".
                final boolean isLand = (appContext.getResources()
                        .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                StringBuilder buffer = new StringBuilder(isLand ? "land/" : "port/");
                buffer.append(hint);
                final String key = buffer.toString();
                Keyboard keyboard = mKeyboardCache.get(key);
                if (keyboard != null) {
                    mKeyboard = keyboard;
                } else {
                    // Runs only on a cache miss, before a new keyboard is built.
                    if (SogouIME.instance != null) {
                        SogouIME.instance.markKeyboardDrawn();
                    }
                    // The request holder is reused across calls, and the prefixed key itself is
                    // the name passed to the theme manager.
                    mRequestToCreate.hint = key;
                    KeyboardHint req = mRequestToCreate;
                    INIFile file = themeManager.getThemeFile(req.hint);
                    if (file != null) {
                        SharedPreferences sharePrefs = PreferenceManager
                                .getDefaultSharedPreferences(appContext);
                        Vector3 config = new Vector3();
                        // Both preferences index five-entry tables, so stored values must be 0 to
                        // 4 or the lookups throw. The defaults are a height index of 2 and a gap
                        // index of 1.
                        int heightIndex = sharePrefs.getInt(
                                appContext.getString(R.string.pref_keyboard_height), 2);
                        int gapIndex = sharePrefs.getInt(
                                appContext.getString(R.string.pref_popup_gap), 1);
                        // The gap table is read in reverse. Gap index 1 reads
                        // popupGapRatios[5-1-1] = [3] = 0.20, so y = fractionBase * 0.20; index 0
                        // gives 0.30 and index 4 gives -0.10.
                        config.y = (int) (Environment.fractionBase
                                * popupGapRatios[popupGapRatios.length - gapIndex - 1]);
                        // themes with a fixed height ignore the user's height setting
                        if (!ThemeUtils.getBoolean(file, "Keyboard", "HEIGHT_FIXED", false)) {
                            // Height index 2 selects the all-zero column, leaving the theme's
                            // sizes unchanged. Index 4 adds 0.15 to key height and 0.006 to row
                            // gap, with offsets of 0.03, -0.05 and 0.03.
                            config.x = (int) (Environment.fractionBase * keyHeightRatios[heightIndex]);
                            config.z = (int) (Environment.fractionBase * rowGapRatios[heightIndex]);
                            config.dx = topOffsets[heightIndex];
                            config.dy = bottomOffsets[heightIndex];
                            config.dz = middleOffsets[heightIndex];
                        }
                        // loadKeyPool may return null when template.ini is absent, and that null
                        // is passed on to the keyboard.
                        req.keyboard = new Keyboard(appContext, file, loadKeyPool(), config);
                        result = true;
                    }
                    // Only a successful build is cached, so a missing theme file is looked up
                    // again on the next call.
                    if (result) {
                        mKeyboardCache.put(key, mRequestToCreate.keyboard);
                        mKeyboard = mRequestToCreate.keyboard;
                    }
                }
                view.setKeyboard(mKeyboard, loop, sliding);
                result = true;
            }
        }
        return result;
    }

    /**
     * The mode indexes both mCandidateCache and candidateViewNames, so it must be 0 to 21. Returns
     * null without caching when cands.ini is missing, which makes the next call try again.
     */
    public final KeyStyle loadCandidateView(int mode) {
        KeyStyle candidate = null;
        candidate = mCandidateCache[mode];
        if (candidate == null) {
            mRequestToCreateKeyStyle.code = mode;
            KeyDef mRequestForStyle = mRequestToCreateKeyStyle;
            boolean created = false;
            INIFile file = themeManager.getThemeFile((CharSequence) "cands.ini");
            if (file != null) {
                ThemeOptions theme = new ThemeOptions();
                switch (mRequestForStyle.code) {
                    case 1:
                    // Only modes 1 and 2 scale with the text-size preference. For example, index 3
                    // gives variant = fractionBase * 0.025, and the default index 1 gives 0.
                    case 2: {
                        int index = PreferenceManager.getDefaultSharedPreferences(appContext)
                                .getInt(appContext.getString(R.string.pref_text_size), 1);
                        theme.variant = (int) (Environment.fractionBase * textSizeRatios[index]);
                        break;
                    }
                    default:
                        theme.variant = 0;
                        break;
                }
                String name = candidateViewNames[mRequestForStyle.code];
                // The shared key pool is loaded before the style is parsed; its return value is
                // not used here.
                loadKeyPool();
                mRequestForStyle.keyAction = new KeyStyle(file, name, theme);
                // A locked candidate bar keeps the default theme's height whatever the theme.
                if (PreferenceManager.getDefaultSharedPreferences(appContext)
                        .getBoolean(appContext.getString(R.string.pref_lock_candidatebar_height), false)) {
                    // The height is read from section "name", key "H", of the default theme's
                    // cands.ini, falling back to fractionBase-scaled 0.15625. If that file is
                    // missing, the current theme's own height is kept.
                    INIFile defaults = new unnamed.ThemeResources(Environment.DEFAULT_THEME_PATH).getIni("cands.ini");
                    if (defaults != null) {
                        mRequestForStyle.keyAction.horizontalRatio = ThemeUtils.getFraction(defaults, name, "H",
                                Environment.fractionBase, 0.15625f);
                    }
                }
                created = true;
            }
            if (created) {
                candidate = mRequestToCreateKeyStyle.keyAction;
                mCandidateCache[mode] = candidate;
            }
        }
        return candidate;
    }

    /**
     * Creates the two reusable request holders and sizes the candidate cache to one slot per entry
     * in candidateViewNames.
     */
    private KeyboardManager(Context context) {
        appContext = context;
        mRequestToCreate = new KeyboardHint((byte) 0);
        mRequestToCreateKeyStyle = new KeyDef((byte) 0);
        themeManager = UserThemeManager.getInstance();
        mKeyboardCache = new HashMap<String, Keyboard>();
        mCandidateCache = new KeyStyle[candidateViewCount];
    }

    // static fields
    private static Context appContext;
    private static KeyboardManager instance;
    /**
     * This and the next four tables are indexed by the keyboard-height preference 0 to 4, and
     * index 2 is the neutral column of zeros.
     */
    private static double[] keyHeightRatios = {
            -0.05, 0, 0.05, 0.10, 0.15
    };
    private static double[] rowGapRatios = {
            -0.006, -0.003, 0, 0.003, 0.006
    };
    private static double[] topOffsets = {
            -0.05, -0.025, 0, 0.015, 0.03
    };
    private static double[] bottomOffsets = {
            0.03, 0.015, 0, -0.025, -0.05
    };
    private static double[] middleOffsets = {
            -0.03, -0.015, 0, 0.015, 0.03
    };
    /**
     * Read in reverse order of the popup-gap preference, so a larger preference index picks a
     * smaller ratio.
     */
    private static final double[] popupGapRatios = { 
        -0.10, 0, 0.10, 0.20, 0.30
    };
    /**
     * Indexed by the text-size preference, where index 1 is neutral.
     */
    private static final double[] textSizeRatios = { 
        -0.0125, 0, 0.0125, 0.025, 0.0375
    };
    /**
     * The array index is the candidate view mode, and each name is a section in cands.ini. Modes 1
     * and 5 share a section but are cached in separate slots.
     */
    private static final String[] candidateViewNames = {
            "CandidateCodeView", // 0
            "CandidateWordView", // 1
            "CandidateGridView", // 2
            "CandidateTabView", // 3
            "CandidatePluginView", // 4
            "CandidateWordView", // 5
            "CandidateIMEFunctionView", // 6
            "CandidateView", // 7
            "CandidateGridViewContainer", // 8
            "KeyboardSwitchContainer", // 9
            "VoiceInputView", // 10
            "PopupVoiceResults", // 11
            "CandidateViewLand", // 12, Land
            "CandidateViewDefault", // 13, Port
            "MultimediaInputView", // 14
            "HandwritingCoreInfo", // 15
            "CameraQrcodeContainer", // 16
            "VoicePictureContainer", // 17
            "CandidateViewWeixin", // 18
        	"SettingContainer", // 19
            "EditView", // 20
            "CloudView" // 21
    };
    private static UserThemeManager themeManager;
    /**
     * Shared by every instance and built lazily from template.ini; clearCaches resets it and sets
     * it to null.
     */
    private static KeyPool keyPool;
    
    // instance fields
    private Keyboard mKeyboard;
    private KeyboardView mKeyboardView;
    /**
     * Reused holders for the request being built; each cache miss overwrites their fields.
     */
    private KeyboardHint mRequestToCreate;
    private KeyDef mRequestToCreateKeyStyle;
    /**
     * Keys are "land/" or "port/" followed by the hint.
     */
    private Map<String, Keyboard> mKeyboardCache;
    private KeyStyle[] mCandidateCache;
    /**
     * Set from candidateViewNames, which is initialised earlier in the class, giving 22 slots.
     */
    private static final int candidateViewCount = candidateViewNames.length;
    
    /**
     * These resources stay null until their getter builds them from cands.ini, and clearCaches
     * sets them back to null.
     */
    private ButtonImage buttonImage;
    private FunctionIcons candidateStyle;
    private SwitchThemeResources candidateSymbol;
    private EditFunctionIcons candidateBar;
    private CandidateWordStyle candidateWord;
    private CandidateImageProvider candidateTab;
    private TriangleDrawables candidateWeixin;
    private ComposingViewStyle candidateGrid;
    private CandidateResources candidateResources;

    /**
     * Returns null without caching when template.ini is absent, so a later call reads the theme
     * again.
     */
    private static KeyPool loadKeyPool() {
        if (keyPool == null) {
            INIFile file = themeManager.getThemeFile((CharSequence) "template.ini");
            if (file == null) {
                return null;
            }
            keyPool = KeyPool.getInstance(file);
        }
        return keyPool;
    }

    /**
     * Null before the first getInstance and after releaseInstance.
     */
    public static Context getContext() {
        return appContext != null ? appContext : null;
    }

    /**
     * Never builds anything; stays null until loadButtonImage succeeds.
     */
    public final ButtonImage getButtonImage() {
        return buttonImage;
    }

    /**
     * Returns null when cands.ini is missing, and the next call retries because nothing is stored.
     */
    public final ButtonImage loadButtonImage() {
        if (buttonImage == null) {
            INIFile file = themeManager.getThemeFile((CharSequence) "cands.ini");
            if (file != null) {
                loadKeyPool();
                buttonImage = new ButtonImage(file);
            }
        }
        return buttonImage;
    }

    /**
     * This getter and the six similar ones that follow build once from cands.ini after loading the
     * key pool, and return null, retrying later, when the file is missing.
     */
    public final FunctionIcons getCandidateStyle() {
        if (candidateStyle == null) {
            INIFile file = themeManager.getThemeFile((CharSequence) "cands.ini");
            if (file != null) {
                loadKeyPool();
                candidateStyle = new FunctionIcons(file);
            }
        }
        return candidateStyle;
    }

    public final SwitchThemeResources getCandidateSymbol() {
        if (candidateSymbol == null) {
            INIFile file = themeManager.getThemeFile((CharSequence) "cands.ini");
            if (file != null) {
                loadKeyPool();
                candidateSymbol = new SwitchThemeResources(file);
            }
        }
        return candidateSymbol;
    }

    public final CandidateWordStyle getCandidateWord() {
        if (candidateWord == null) {
            INIFile file = themeManager.getThemeFile((CharSequence) "cands.ini");
            if (file != null) {
                loadKeyPool();
                candidateWord = new CandidateWordStyle(file);
            }
        }
        return candidateWord;
    }

    public final EditFunctionIcons getCandidateBar() {
        if (candidateBar == null) {
            INIFile file = themeManager.getThemeFile((CharSequence) "cands.ini");
            if (file != null) {
                loadKeyPool();
                candidateBar = new EditFunctionIcons(file);
            }
        }
        return candidateBar;
    }

    public final CandidateImageProvider getCandidateTab() {
        if (candidateTab == null) {
            INIFile file = themeManager.getThemeFile((CharSequence) "cands.ini");
            if (file != null) {
                loadKeyPool();
                candidateTab = new CandidateImageProvider(file);
            }
        }
        return candidateTab;
    }

    public final TriangleDrawables getCandidateWeixin() {
        if (candidateWeixin == null) {
            INIFile file = themeManager.getThemeFile((CharSequence) "cands.ini");
            if (file != null) {
                loadKeyPool();
                candidateWeixin = new TriangleDrawables(file);
            }
        }
        return candidateWeixin;
    }

    public final CandidateResources getCandidateResources() {
        if (candidateResources == null) {
            INIFile file = themeManager.getThemeFile((CharSequence) "cands.ini");
            if (file != null) {
                loadKeyPool();
                candidateResources = new CandidateResources(file);
            }
        }
        return candidateResources;
    }

    /**
     * Shares loadCandidateView's cache, so both calls return the same object for a mode.
     */
    public final KeyStyle getKeyStyle(int mode) {
        return loadCandidateView(mode);
    }

    /**
     * Unlike the other cands.ini getters, this one does not load the key pool. Its variant always
     * follows the text-size preference; for example, index 4 gives fractionBase * 0.0375.
     */
    public final ComposingViewStyle getCandidateGrid() {
        if (candidateGrid == null) {
            INIFile file = themeManager.getThemeFile((CharSequence) "cands.ini");
            if (file != null) {
                ThemeOptions theme = new ThemeOptions();
                SharedPreferences sharePrefs = PreferenceManager
                        .getDefaultSharedPreferences(appContext);
                int index = sharePrefs.getInt(
                        appContext.getString(R.string.pref_text_size), 1);
                theme.variant = (int) (textSizeRatios[index] * Environment.fractionBase);
                candidateGrid = new ComposingViewStyle(file, theme);
            }
        }
        return candidateGrid;
    }

    /**
     * Observable.addObserver ignores an observer that is already registered and throws on null.
     */
    public final void registerObserver(Observer newObserver) {
        super.addObserver(newObserver);
    }

    /**
     * After this, the next showKeyboard or getter call rebuilds from the theme. mKeyboard and the
     * view keep the keyboard they already hold.
     */
    public final void clearCaches(boolean withTheme) {
        for (Keyboard k : mKeyboardCache.values()) {
        }
        mKeyboardCache.clear();
        if (mCandidateCache != null) {
            Arrays.fill(mCandidateCache, null);
        }
        candidateGrid = null;
        // The button image's three collections are emptied in place, which also empties them for
        // any other holder of the same collections, and then dropped.
        if (buttonImage != null) {
            ButtonImage image = buttonImage;
            if (image.images != null) {
                image.images.clear();
                image.images = null;
            }
            if (image.statedImages != null) {
                image.statedImages.clear();
                image.statedImages = null;
            }
            if (image.labels != null) {
                image.labels.clear();
                image.labels = null;
            }
            buttonImage = null;
        }
        if (candidateStyle != null) {
            candidateStyle.release();
            candidateStyle = null;
        }
        if (candidateSymbol != null) {
            candidateSymbol.release();
            candidateSymbol = null;
        }
        if (candidateBar != null) {
            candidateBar.release();
            candidateBar = null;
        }
        if (candidateTab != null) {
            candidateTab.release();
            candidateTab = null;
        }
        if (candidateWeixin != null) {
            candidateWeixin.release();
            candidateWeixin = null;
        }
        if (candidateWord != null) {
            candidateWord.release();
            candidateWord = null;
        }
        if (candidateResources != null) {
            candidateResources.release();
            candidateResources = null;
        }
        // The pool is reset and then set to null, so the next loadKeyPool rereads template.ini.
        if (keyPool != null) {
            keyPool.reset();
            keyPool = null;
        }
        if (withTheme)
            ThemeUtils.clear();
    }

    /**
     * The view is redrawn first. setChanged is required because Observable.notifyObservers does
     * nothing unless the changed flag is set, and it clears the flag afterwards.
     */
    public final void notifyKeyboardChanged() {
        if (mKeyboardView != null) {
            mKeyboardView.invalidateAllKeys();
        }
        this.setChanged();
        this.notifyObservers();
    }
}
