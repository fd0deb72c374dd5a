package com.evrovan.inputmethod.luo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.sohu.handwriting.HandwrittingIME;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.engine.ThemeExtract;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.multimedia.SogouMedia;
import com.sohu.inputmethod.platform.PlatformScrollView;
import com.sohu.inputmethod.platform.PlatformView;
import com.sohu.inputmethod.platform.SlidingViewGroup;
import com.sohu.inputmethod.settings.CommonUseSymbols;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import com.sohu.inputmethod.thememanager.UserThemeManager;
import com.sohu.inputmethod.ui.EditViewContainer;
import com.sohu.inputmethod.ui.Keyboard;
import com.sohu.inputmethod.ui.KeyPool$SuggestLevel;
import com.sohu.inputmethod.ui.KeyboardManager;
import com.sohu.inputmethod.ui.KeyboardSwitchContainer;
import com.sohu.inputmethod.ui.KeyboardView;
import com.sohu.inputmethod.ui.KeyboardView$OnKeyboardActionListener;
import com.sohu.inputmethod.ui.MultiMediaEntranceContainer;
import com.sohu.inputmethod.ui.SettingsEntranceContainer;
import com.evrovan.map.android.collecter.locationsource.CollecterTool;
import com.sohu.inputmethod.hardkeyboard.KeyMap;
import com.sohu.inputmethod.hardkeyboard.MyMetaKeyKeyListener;
import com.sohu.inputmethod.gesture.GestureLibraries;
import com.sohu.inputmethod.gesture.GestureOverlayView;
import com.sohu.inputmethod.settings.GestureListActivity;
import com.sohu.inputmethod.voice.VoiceInput;
import com.sohu.inputmethod.voice.VoiceResultsListAdapter;
import com.sohu.util.StreamUtil;
import com.sohu.util.ZipUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CandidateClickListener;
import unnamed.CloseDialogsReceiver;
import unnamed.CollectFinishRunnable;
import unnamed.ComposingKeyListener;
import unnamed.ComposingPopupWindow;
import unnamed.EnglishCandidateCallback;
import unnamed.GestureActionHandler;
import unnamed.GestureLibrary;
import unnamed.HardKeyMapping;
import unnamed.HandwritingBackspaceHandler;
import unnamed.HandwritingGestureListener;
import unnamed.ImeCallback;
import unnamed.CandidateCallback;
import unnamed.ImeKeyInputHandler;
import unnamed.ImeKeyListener;
import unnamed.ImeResetReceiver;
import unnamed.ImeShutdownReceiver;
import unnamed.ImeTypeManager;
import unnamed.KeyInputHandler;
import unnamed.KeyMappingInputHandler;
import unnamed.KeyState;
import unnamed.KeyValuePair;
import unnamed.NetworkStateReceiver;
import unnamed.OutgoingCallReceiver;
import unnamed.PinyinCandidateCallback;
import unnamed.ScreenOffReceiver;
import unnamed.SettingsChangedReceiver;
import unnamed.SuggestState;
import unnamed.SymbolCandidateCallback;
import unnamed.SymbolCategoryListener;
import unnamed.WordLists;

/**
 * The input method service. It owns the engine (IMEInterface), the keyboards (KeyboardManager and
 * the keyboard view in its KeyboardViewContainer), the candidate bar (CandidateViewContainer with
 * the horizontal, function and composing views), the expanded candidate grid and the function
 * panels; key presses reach it through KeyboardView$OnKeyboardActionListener and go on to the
 * ImeCallback of the current input type, and text is committed through
 * getCurrentInputConnection().
 */
public class SogouIME extends InputMethodService implements KeyboardView$OnKeyboardActionListener {
    private static final String TAG = "SogouIME";

    /** The running service, set in onCreate and cleared in onDestroy. */
    public static SogouIME instance;
    public static SogouIME sInstance;

    // Statistics and cloud-input state shared with the network and statistics classes.
    public static boolean sEnabled;
    public static StringBuilder sComposingBuffer = new StringBuilder();
    public static int sCandidateIndex;
    public static long sStartTime;
    public static boolean cloudEnabled;
    public static boolean cloudInputPending;
    public static long cloudRequestTime;
    public static int cloudRetryCount;
    public static boolean networkConnected;
    public static boolean darkKeyboardMode;
    public static String clientPackageName = "";
    public static int inputTypeClass;
    public static int imeActionId;
    public static HashMap platformAppMap = new HashMap();

    // Start and end markers of the multimedia links in committed text (image, audio, video).
    public static String cloudUrlBase;
    public static String cacheDirPath;
    public static String currentInputKey;
    public static String coreName;
    public static String cloudKey;
    public static String encodingName;

    private static boolean touchInExtractArea;
    private static int symbolCategory;
    private static int hoverKey = -1;

    public boolean statisticsEnabled;
    public boolean isInitialized;
    public boolean pendingSymbolUpdate;
    public boolean symbolInputForced;

    // The engine, keyboards and views.
    private IMEInterface imeInterface;
    private KeyboardManager keyboardManager;
    private ImeTypeManager sessionState;
    private SettingManager settingManager;
    private KeyboardViewContainer keyboardContainer;
    private SogouKeyboardView keyboardView;
    private CandidateViewContainer candidateContainer;
    private HorizontalCandidateView horizontalCandidateView;
    private IMEFunctionCandidateView functionCandidateView;
    private ComposingView composingView;
    private ComposingPopupWindow composingPopup;
    private CandidateGridViewContainer candidateGridContainer;
    private VerticalCandidateView verticalCandidateView;
    private VerticalCandidateView symbolTabView;
    private PopupWindow candidatePopup;
    private PopupWindow functionMenuPopup;
    private GestureWindow gestureWindow;
    private GestureOverlayView gestureOverlay;
    private LinearLayout inputView;
    private KeyboardSwitchContainer keyboardSwitchContainer;
    private EditViewContainer editViewContainer;
    private SettingsEntranceContainer settingsContainer;
    private MultiMediaEntranceContainer multiMediaContainer;
    private PopupWindow panelPopup;
    private SlidingViewGroup slidingGroup;
    private VoiceInput voiceInput;
    private VoiceResultsListAdapter voiceResultsAdapter;
    private ListView candidateListView;
    private Dialog candidateDialog;
    private AlertDialog popupDialog;
    private AlertDialog optionDialog;
    private HandwrittingIME handwritingIme;
    private CollecterTool collecterTool;
    private GestureLibrary gestureLibrary;
    /** The handwriting overlay of the current input view already has the window's listeners. */
    private boolean handwritingOverlayBound;
    private CommonUseSymbols commonUseSymbols;
    private SogouSymbols sogouSymbols;
    private UpgradeDictionary$StatisticsData statisticsData;
    private Request candidateSource;
    private final MessageHandler messageHandler = new MessageHandler();
    private final DialogState statusTracker = new DialogState();

    // Candidates and composing text read from the engine.
    private final ComposingInfo composingInfo = new ComposingInfo();
    private final CandidatesInfo candidatesInfo = new CandidatesInfo();
    private final CandidatesInfo candidateList = new CandidatesInfo();
    private final CandidatesInfo suggestionList = new CandidatesInfo();
    private final CandidatesInfo categoryPanel = new CandidatesInfo();
    private final CandidatesInfo defaultCandidates = new CandidatesInfo();
    private WordLists composingSink;
    private SuggestState[] candidateItems;
    private final ArrayList cachedList = new ArrayList();

    // Key handlers: one ImeCallback per input kind, and the candidate callbacks.
    private ImeCallback imeKeyInputHandler;
    private ImeCallback latinKeyHandler;
    private ImeCallback keyMappingHandler;
    private ImeCallback actionListener;
    private ImeCallback currentKeyHandler;
    private ImeKeyListener functionKeyListener;
    private ComposingKeyListener composingKeyListener;
    private CandidateClickListener candidateClickListener;
    /**
     * The candidate bar's callbacks: a tap or a new selection reaches the candidate click listener,
     * in handwriting the composing key listener (the pick is committed as written); a long press
     * reaches the composing key listener (a contact's name offers the contact's details).
     */
    private final unnamed.TextInputCallback candidateBarListener = new unnamed.TextInputCallback() {
        private unnamed.TextInputCallback target() {
            return sessionState != null && IMEInterface.isHandwritingIME(sessionState.currentType) ? composingKeyListener : candidateClickListener;
        }

        public boolean onKeyEvent(int code, int start, int end, int extra) {
            return target().onKeyEvent(code, start, end, extra);
        }

        public boolean onComposingUpdate(int code, CharSequence text) {
            return target().onComposingUpdate(code, text);
        }

        public boolean onComposingCommit(int code, CharSequence text) {
            return composingKeyListener.onComposingCommit(code, text);
        }

        public boolean onCandidateCommit(int code, CharSequence text, int start, int end) {
            return target().onCandidateCommit(code, text, start, end);
        }
    };
    private CandidateCallback pinyinCandidateCallback;
    private CandidateCallback englishCandidateCallback;
    private CandidateCallback symbolCandidateCallback;

    // Buffers for statistics and logs.
    private final StringBuilder flagBuffer = new StringBuilder();
    private final StringBuilder spellBuffer = new StringBuilder();
    private final StringBuilder backgroundPopup = new StringBuilder();
    private final StringBuilder smsPackageNames = new StringBuilder();
    private final StringBuilder keyLog = new StringBuilder();
    private final StringBuilder logBuilder = new StringBuilder();

    private final ArrayList<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

    // Input state.
    private int imeType = IMEInterface.IME_TYPE_PINYIN;
    private int keyboardType = IMEInterface.IME_KEYBOARD_QWERTY;
    private int imeMode = IMEInterface.IME_MODE_PY_QWERTY;
    private int candidateIndex = -1;
    private int pendingCandidateIndex;
    private int overlayType;
    private int statusBarHeight = -1;
    private int extraKeyboardHeight;
    private int touchOffsetY;
    private int pageOffset;
    private int caseMode;
    private int typeIndex;
    private int currentSettingValue;
    private int soundVolume = -1;
    private int vibrateLevel;
    /** Key preview (pref_show_popup_preview_set): 0 off, 1 on, 2 full keyboard only, 3 keypad only. */
    private int keyPreviewSet = 1;
    private int backspaceCount;
    private int cursorOffset;
    private int keyRepeatCount;
    private int metaState;
    private boolean capsLock;
    private boolean shifted;
    private boolean altPressed;
    private boolean composingEnabled = true;
    private boolean composingActive;
    private boolean commitPending;
    private boolean candidatesFlag;
    private boolean candidatesReady;
    private boolean settingsVisible;
    private boolean dismissed;
    private boolean expandedMode;
    private boolean selectionState;
    private boolean keyboardDrawn;
    private boolean keyboardLocked;
    private boolean inputViewShown;
    private boolean screenLocked;
    private boolean cloudResultPending;
    private boolean autoCommit;
    private boolean predictionOn = true;
    private boolean spaceCommitAssociation;
    private boolean autoSuggestPy;
    private boolean autoSuggestEn;
    private boolean autoSpace;
    private boolean autoCap;
    private boolean moveCursorOnKb;
    private boolean previewEnabled = true;
    private boolean soundOn;
    private boolean vibrateOn;
    private CharSequence lastCommitted = "";

    public SogouIME() {
        instance = this;
        sInstance = this;
    }

    // ---------------------------------------------------------------- life cycle

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sInstance = this;
        Environment.getFractionBase(this);
        settingManager = SettingManager.getInstance(getApplicationContext());
        imeInterface = IMEInterface.getInstance(getApplicationContext());
        // Words learned after the last save of the user dictionary, left by a run that ended
        // without saving, are learned again; the file then starts afresh.
        TmpUserDict.deleteOldTmpUsrDictFile();
        TmpUserDict.getInstance(this).learnFromDictFile();
        TmpUserDict.getInstance(this).recreateDictFile();
        // The bundled default theme is unpacked on first start, then loaded.
        if (!new File(Environment.themeSogouDir, "theme.ini").exists()) {
            ExtractSystemTheme.extract(getApplicationContext(), Environment.sysResolution, Environment.themeSogouDir);
        }
        UserThemeManager themeManager = UserThemeManager.getInstance();
        themeManager.switchTheme(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.pref_theme_current_used), ""));
        keyboardManager = KeyboardManager.getInstance(getApplicationContext());
        sessionState = new ImeTypeManager(themeManager, settingManager);
        // the input types chosen before, as ImeTypeManager.persistTypes saved them
        sessionState.savedImeType = settingManager.getIntSetting(R.string.pref_saved_ime_type, sessionState.savedImeType);
        sessionState.cnImeType = settingManager.getIntSetting(R.string.pref_cn_ime_type, sessionState.cnImeType);
        sessionState.enImeType = settingManager.getIntSetting(R.string.pref_en_ime_type, sessionState.enImeType);
        sessionState.hkbCnImeType = settingManager.getIntSetting(R.string.pref_hkb_cn_ime_type, sessionState.hkbCnImeType);
        sessionState.skbCnImeType = settingManager.getIntSetting(R.string.pref_skb_cn_ime_type, sessionState.skbCnImeType);
        sessionState.hwImeType = settingManager.getIntSetting(R.string.pref_hw_ime_type, sessionState.hwImeType);
        statisticsData = UpgradeDictionary$StatisticsData.getInstance(getApplicationContext());
        commonUseSymbols = CommonUseSymbols.getInstance(getApplicationContext());
        sogouSymbols = new SogouSymbols();
        composingSink = new WordLists(imeInterface.mStringPool);
        composingInfo.source = imeInterface.mSogouIMEComposingSource;
        candidatesInfo.setSource(imeInterface.mWordSource);

        imeKeyInputHandler = new ImeKeyInputHandler(this);
        latinKeyHandler = new KeyInputHandler(this);
        keyMappingHandler = new KeyMappingInputHandler(this);
        actionListener = imeKeyInputHandler;
        currentKeyHandler = imeKeyInputHandler;
        functionKeyListener = new ImeKeyListener(this);
        composingKeyListener = new ComposingKeyListener(this);
        candidateClickListener = new CandidateClickListener(this);
        pinyinCandidateCallback = new PinyinCandidateCallback(this);
        englishCandidateCallback = new EnglishCandidateCallback(this);
        symbolCandidateCallback = new SymbolCandidateCallback(this);
        initSogouMediaTags(this);
        readSettings();
        registerReceivers();
        // The location collector opens its tables off the main thread; message 45 starts it.
        collecterTool = new CollecterTool(this);
        new Thread(new CollectFinishRunnable(this, collecterTool)).start();
        isInitialized = true;
    }

    /**
     * Registers the run-time receivers; onDestroy unregisters the same list.
     */
    private void registerReceivers() {
        registerImeReceiver(new ScreenOffReceiver(this), Intent.ACTION_SCREEN_OFF);
        registerImeReceiver(new NetworkStateReceiver(this), ConnectivityManager.CONNECTIVITY_ACTION);
        registerImeReceiver(new CloseDialogsReceiver(this), Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerImeReceiver(new SettingsChangedReceiver(this), Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED);
        registerImeReceiver(new OutgoingCallReceiver(this), android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerImeReceiver(new ImeShutdownReceiver(this), Intent.ACTION_SHUTDOWN);
        registerImeReceiver(new ImeResetReceiver(this), Intent.ACTION_CONFIGURATION_CHANGED);
        // incoming SMS with media links become MMS (InboxSmsObserver)
        com.sohu.inputmethod.sms.InboxSmsObserver.register(this);
    }

    private void registerImeReceiver(BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        receivers.add(receiver);
    }

    /** Reads the preferences the keyboard and the engine follow. */
    private void readSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        predictionOn = prefs.getBoolean(getString(R.string.pref_cn_prediction), true);
        spaceCommitAssociation = prefs.getBoolean(getString(R.string.pref_space_commit_association), false);
        autoSuggestPy = prefs.getBoolean(getString(R.string.pref_qwerty_autosuggest_py), false);
        autoSuggestEn = prefs.getBoolean(getString(R.string.pref_qwerty_autosuggest_en), false);
        autoSpace = prefs.getBoolean(getString(R.string.pref_auto_space), false);
        autoCap = prefs.getBoolean(getString(R.string.pref_auto_cap), false);
        moveCursorOnKb = prefs.getBoolean(getString(R.string.pref_move_cursor_onkb), true);
        setSoundVolume(prefs.getInt(getString(R.string.pref_sound_value), 0));
        setVibrateLevel(prefs.getInt(getString(R.string.pref_vibrate_value), 0));
        cloudEnabled = !"0".equals(prefs.getString(getString(R.string.pref_cloudinput_state_set), "0"));
        keyPreviewSet = Integer.parseInt(prefs.getString(getString(R.string.pref_show_popup_preview_set), "1"));
        if (prefs.getBoolean(getString(R.string.pref_kbd_setting_change), false)) {
            // the keyboard settings changed (height, text size): the keyboards are built again
            prefs.edit().putBoolean(getString(R.string.pref_kbd_setting_change), false).commit();
            keyboardManager.clearCaches(false);
            keyboardManager.notifyKeyboardChanged();
        }
        statisticsEnabled = prefs.getBoolean(getString(R.string.pref_user_experience_improvement), true);
        if (imeInterface != null) {
            imeInterface.setParameter(IMEInterface.IME_PARAM_PREDICTION, predictionOn ? IMEInterface.IME_PREDICTION_ONCE : IMEInterface.IME_PREDICTION_NONE);
            // the options of the settings and fuzzy screens, under the keys those screens write
            imeInterface.setParameter(IMEInterface.IME_PARAM_FUZZY, prefs.getInt(getString(R.string.pref_fuzzy_status), 0));
            imeInterface.setParameter(IMEInterface.IME_PARAM_CORRECT, prefs.getBoolean(getString(R.string.pref_qwerty_correct_new), true) ? 1 : 0);
            imeInterface.setParameter(IMEInterface.IME_PARAM_HYBRID_MODE, prefs.getBoolean(getString(R.string.pref_hybrid_input), true) ? 1 : 0);
            imeInterface.setParameter(IMEInterface.IME_PARAM_RARE_WORDS_SHOW, prefs.getBoolean(getString(R.string.pref_rare_word), true) ? 1 : 0);
            imeInterface.setParameter(IMEInterface.IME_PARAM_CONTEXT_AWARE_ADJUST, prefs.getBoolean(getString(R.string.pref_context_aware_adjust), true) ? 1 : 0);
            imeInterface.setParameter(IMEInterface.IME_PARAM_ENABLE_CHT, Integer.parseInt(prefs.getString(getString(R.string.pref_enable_cht), getString(R.string.val_chs_input))));
            imeInterface.selectDoubleInputSchemeNative(Integer.parseInt(settingManager.getDoubleInputType()));
        }
    }

    @Override
    public void onDestroy() {
        for (BroadcastReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }
        receivers.clear();
        CollecterTool.pause(true);
        dismissDialogs();
        ImeTypeManager.persistTypes(sessionState);
        if (imeInterface != null) {
            imeInterface.saveUserDict();
            TmpUserDict.getInstance(this).recreateDictFile();
        }
        if (commonUseSymbols != null) {
            commonUseSymbols.saveCommonSymbols();
        }
        if (instance == this) {
            instance = null;
            sInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        candidateContainer = createCandidateContainer();
        root.addView(candidateContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        keyboardContainer = new KeyboardViewContainer(this, null);
        keyboardView = new SogouKeyboardView(this, null);
        keyboardView.setId(R.id.keyboardView);
        keyboardContainer.addView(keyboardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addHandwritingViews(keyboardContainer);
        keyboardContainer.findKeyboardView();
        root.addView(createPlatformPage(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        keyboardView.setOnKeyboardActionListener(this);
        keyboardManager.setKeyboardView(keyboardView);
        keyboardManager.registerObserver(candidateContainer);
        keyboardManager.registerObserver(composingView);
        // The pinyin being composed floats above the candidate bar, where it can be scrolled; its
        // view follows theme changes after the candidate views, as the bar's own does.
        composingPopup = new ComposingPopupWindow(this, candidateContainer);
        keyboardManager.registerObserver(composingPopup.getComposingView());
        // A tap inside the pinyin moves the engine's cursor there (ComposingKeyListener).
        composingView.setComposingListener(composingKeyListener);
        composingPopup.getComposingView().setComposingListener(composingKeyListener);
        createCloudView();
        inputView = root;
        createCandidateGrid();
        candidateGridContainer.setVisibility(View.GONE);
        showCurrentKeyboard();
        applyCandidateTheme();
        composingPopup.getComposingView().update(keyboardManager, null);
        return root;
    }

    /**
     * The platform page and the keyboard in the SlidingViewGroup that slides between them, as it
     * finds them: the grey bar, the platform page (PlatformScrollView, which takes the PlatformView
     * of plug-ins when the page first opens) and the keyboard container.
     */
    private SlidingViewGroup createPlatformPage() {
        slidingGroup = new SlidingViewGroup(this, null);
        LinearLayout greyBar = new LinearLayout(this);
        greyBar.setId(R.id.slip_grey_bar_down);
        greyBar.setVisibility(View.INVISIBLE);
        slidingGroup.addView(greyBar);
        PlatformScrollView platformScroll = new PlatformScrollView(this, null);
        platformScroll.setId(R.id.platform_scroll_view);
        slidingGroup.addView(platformScroll);
        keyboardContainer.setId(R.id.keyboard_scorll_view);
        slidingGroup.addView(keyboardContainer);
        return slidingGroup;
    }

    /**
     * Builds the candidate bar the way CandidateViewContainer.initViews finds it: the side parents
     * and buttons, the candidate scroll view with its HorizontalCandidateView, the composing view
     * and the function scroll view with its IMEFunctionCandidateView.
     */
    private CandidateViewContainer createCandidateContainer() {
        CandidateViewContainer container = new CandidateViewContainer(this, null);
        container.setService(this);
        // The row: the logo (left parent) and the function strip with its arrows on the left, the
        // mic (middle parent) and the close/more buttons on the right; while composing, the
        // candidate row takes the space left of the buttons.
        LinearLayout left = new LinearLayout(this);
        left.setId(R.id.candidate_left_parent);
        left.addView(newButton(R.id.candidate_logo));
        container.addView(left, barParams(RelativeLayout.ALIGN_PARENT_LEFT, 0));
        FrameLayout buttons = new FrameLayout(this);
        buttons.setId(R.id.buttons_parent);
        buttons.addView(newButton(R.id.candidate_close));
        buttons.addView(newButton(R.id.candidate_close_association));
        buttons.addView(newButton(R.id.candidate_more));
        buttons.addView(newButton(R.id.imefunction_button_fadding));
        container.addView(buttons, barParams(RelativeLayout.ALIGN_PARENT_RIGHT, 0));
        LinearLayout middle = new LinearLayout(this);
        middle.setId(R.id.candidate_middle_parent);
        middle.addView(newButton(R.id.candidate_mic));
        container.addView(middle, barParams(RelativeLayout.LEFT_OF, R.id.buttons_parent));
        composingView = new ComposingView(this, null);
        composingView.setId(R.id.new_composing_view);
        container.addView(composingView, barParams(RelativeLayout.ALIGN_PARENT_LEFT, 0));
        HorizontalScrollView candidateScroll = new HorizontalScrollView(this, null);
        candidateScroll.setId(R.id.candidateview_parent);
        HorizontalCandidateView candidateView = new HorizontalCandidateView(this, null);
        candidateView.setId(R.id.candidate_view);
        candidateScroll.addView(candidateView);
        RelativeLayout.LayoutParams rowParams = barParams(RelativeLayout.LEFT_OF, R.id.buttons_parent);
        rowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        container.addView(candidateScroll, rowParams);
        IMEFunctionCandidateScrollView functionScroll = new IMEFunctionCandidateScrollView(this, null);
        functionScroll.setId(R.id.ime_function_candidate_view_parent);
        IMEFunctionCandidateView functionView = new IMEFunctionCandidateView(this, null);
        functionView.setId(R.id.ime_function_candidate_view);
        functionScroll.addView(functionView);
        RelativeLayout.LayoutParams stripParams = barParams(RelativeLayout.RIGHT_OF, R.id.candidate_left_parent);
        stripParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        stripParams.addRule(RelativeLayout.LEFT_OF, R.id.candidate_middle_parent);
        container.addView(functionScroll, stripParams);
        container.addView(newButton(R.id.imefunction_left_button), barParams(RelativeLayout.RIGHT_OF, R.id.candidate_left_parent));
        container.addView(newButton(R.id.imefunction_right_button), barParams(RelativeLayout.LEFT_OF, R.id.candidate_middle_parent));
        container.addView(newButton(R.id.ime_newhotdict_button), barParams(RelativeLayout.LEFT_OF, R.id.candidate_middle_parent));
        container.initViews();
        horizontalCandidateView = candidateView;
        functionCandidateView = functionView;
        horizontalCandidateView.setCandidateViewListener(candidateBarListener);
        functionCandidateView.setCandidateViewListener(functionKeyListener);
        return container;
    }

    /**
     * Builds the expanded candidate grid the way CandidateGridViewContainer.initButtons finds it:
     * the grid and the tab column in their scroll views, the filter switch and the button column.
     * It takes the keyboard's place in the input view.
     */
    private void createCandidateGrid() {
        CandidateGridViewContainer grid = new CandidateGridViewContainer(this, null);
        grid.setService(this);
        VerticalScrollView gridParent = new VerticalScrollView(this, null);
        gridParent.setId(R.id.candidateGridView_parent);
        VerticalCandidateView gridView = new VerticalCandidateView(this, null);
        gridView.setId(R.id.candidateGridView);
        gridParent.addView(gridView);
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridParams.addRule(RelativeLayout.LEFT_OF, R.id.candidates_buttons_parent);
        gridParams.addRule(RelativeLayout.RIGHT_OF, R.id.candidateTabView_parent);
        grid.addView(gridParent, gridParams);
        VerticalScrollView tabParent = new VerticalScrollView(this, null);
        tabParent.setId(R.id.candidateTabView_parent);
        VerticalCandidateView tabView = new VerticalCandidateView(this, null);
        tabView.setId(R.id.candidateTabView);
        tabParent.addView(tabView);
        tabParent.setVisibility(View.GONE);
        grid.addView(tabParent, new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout buttons = new LinearLayout(this);
        buttons.setId(R.id.candidates_buttons_parent);
        buttons.setOrientation(LinearLayout.VERTICAL);
        buttons.addView(newButton(R.id.button_close));
        buttons.addView(newButton(R.id.button_pageup));
        buttons.addView(newButton(R.id.button_pagedown));
        buttons.addView(newButton(R.id.button_space));
        buttons.addView(newButton(R.id.button_delete));
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        grid.addView(buttons, buttonParams);
        // the filter switch sits at the top left, where CandidateGridViewContainer.update places it
        grid.addView(newButton(R.id.button_filter_switch));
        grid.initButtons();
        gridView.setCandidateViewListener(candidateClickListener);
        gridView.setPreviewEnabled(previewEnabled);
        inputView.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(keyboardContainer.getHeight(), 1)));
        // the container, the grid and the tab column read their sections of cands.ini
        grid.setCandidateId(8);
        gridView.setCandidateId(2);
        tabView.setCandidateId(3);
        keyboardManager.registerObserver(grid);
        keyboardManager.registerObserver(gridView);
        keyboardManager.registerObserver(tabView);
        try {
            grid.update(keyboardManager, null);
            gridView.update(keyboardManager, null);
            tabView.update(keyboardManager, null);
        } catch (RuntimeException e) {
            // A theme without the grid's images leaves it unthemed.
            Log.w(TAG, "candidate grid theme not loaded", e);
        }
        tabView.setCandidateViewListener(new SymbolCategoryListener(this));
        candidateGridContainer = grid;
        verticalCandidateView = gridView;
        symbolTabView = tabView;
    }

    /** Wrap-content parameters of a child of the candidate bar, on its bottom line, with one rule. */
    private static RelativeLayout.LayoutParams barParams(int verb, int anchor) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (anchor == 0) {
            params.addRule(verb);
        } else {
            params.addRule(verb, anchor);
        }
        return params;
    }

    private ImageButton newButton(int id) {
        ImageButton button = new ImageButton(this);
        button.setId(id);
        return button;
    }

    /**
     * Themes the candidate bar from the current keyboard theme: each view reads its section of
     * cands.ini (the candidate ids of KeyboardManager: 1 the word row, 6 the function strip, 13
     * the bar), and follows later theme changes. The bar sizes itself from the word row, so the
     * row is themed and measured first.
     */
    private void applyCandidateTheme() {
        horizontalCandidateView.setCandidateId(1);
        functionCandidateView.setCandidateId(6);
        candidateContainer.setCandidateId(13);
        keyboardManager.registerObserver(horizontalCandidateView);
        keyboardManager.registerObserver(functionCandidateView);
        try {
            horizontalCandidateView.update(keyboardManager, null);
            functionCandidateView.update(keyboardManager, null);
            horizontalCandidateView.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            candidateContainer.update(keyboardManager, null);
        } catch (RuntimeException e) {
            // A theme without cands.ini leaves the bar unthemed.
            Log.w(TAG, "candidate theme not loaded", e);
        }
    }

    @Override
    public View onCreateCandidatesView() {
        // The candidate bar is part of the input view.
        return null;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        clientPackageName = attribute.packageName == null ? "" : attribute.packageName;
        inputTypeClass = attribute.inputType & EditorInfo.TYPE_MASK_CLASS;
        imeActionId = attribute.imeOptions & EditorInfo.IME_MASK_ACTION;
        if (imeInterface != null) {
            imeInterface.setClientPackageName(clientPackageName);
        }
        resetInputType(this);
        clearInputBuffer();
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        inputViewShown = true;
        readSettings();
        if (collecterTool != null) {
            collecterTool.start();
        }
        showCurrentKeyboard();
        showGestureWindow();
        updateCandidateViews();
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        inputViewShown = false;
        if (gestureWindow != null) {
            gestureWindow.dismiss();
        }
        if (composingPopup != null) {
            composingPopup.hideComposing();
        }
        dismissPanels();
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onFinishInput() {
        finishComposition();
        hidePopupCandidates();
        super.onFinishInput();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ImeTypeManager.setLandscape(sessionState, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Picks the input type for the editor: digits for number and phone fields, the raw keyboard
     * for passwords, e-mail and URLs, otherwise the saved Chinese type.
     */
    public static void resetInputType(SogouIME ime) {
        EditorInfo info = ime.getCurrentInputEditorInfo();
        int type = ime.sessionState.savedImeType;
        if (info != null) {
            int cls = info.inputType & EditorInfo.TYPE_MASK_CLASS;
            int variation = info.inputType & EditorInfo.TYPE_MASK_VARIATION;
            if (cls == EditorInfo.TYPE_CLASS_NUMBER || cls == EditorInfo.TYPE_CLASS_PHONE || cls == EditorInfo.TYPE_CLASS_DATETIME) {
                type = IMEInterface.IME_TYPE_DIGIT;
            } else if (cls == EditorInfo.TYPE_CLASS_TEXT && (variation == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
                    || variation == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    || variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    || variation == EditorInfo.TYPE_TEXT_VARIATION_URI)) {
                type = IMEInterface.IME_TYPE_RAW;
            }
        }
        // The Chinese keyboard the keyboard settings chose for this orientation, once chosen.
        boolean landscape = ime.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        String chosen = PreferenceManager.getDefaultSharedPreferences(ime).getString(ime.getString(landscape
                ? R.string.pref_keyboard_landscape_chinese : R.string.pref_keyboard_portrait_chinese), null);
        ime.switchImeType(type, chosen != null && IMEInterface.isChineseIME(type) ? Integer.parseInt(chosen) : ime.keyboardType);
    }

    /**
     * Switches the engine and the keyboard to an input type on a keyboard type (IME_TYPE_* and
     * IME_KEYBOARD_*), and picks the key handler that type uses.
     */
    private void switchImeType(int type, int keyboard) {
        imeType = type;
        if (IMEInterface.isPinyinIME(type) || IMEInterface.isLatinIME(type) || IMEInterface.isBihuaIME(type)) {
            keyboardType = keyboard;
        }
        if (IMEInterface.isBihuaIME(type)) {
            keyboardType = IMEInterface.IME_KEYBOARD_PHONE;
        }
        int keyboardMode = keyboardType;
        if (keyboardType == IMEInterface.IME_KEYBOARD_QWERTY && IMEInterface.isPinyinIME(type)
                && !"0".equals(settingManager.getDoubleInputType())) {
            // double pinyin: the full keyboard, whose keys the engine reads in pairs
            keyboardMode = IMEInterface.IME_KEYBOARD_SP_QWERTY;
        }
        imeMode = IMEInterface.makeIMEMode(keyboardMode, type < 0 ? 0 : type);
        sessionState.currentType = type;
        sessionState.keyboardId = imeMode;
        if (IMEInterface.isChineseIME(type)) {
            sessionState.cnImeType = type;
        }
        if (imeInterface != null) {
            imeInterface.setMode(imeMode);
            if (IMEInterface.isBihuaIME(type)) {
                candidatesInfo.setSource(imeInterface.mStrokeSource);
            } else if (IMEInterface.isDigitIME(type)) {
                candidatesInfo.setSource(imeInterface.mDigitSource);
            } else {
                candidatesInfo.setSource(imeInterface.mWordSource);
            }
        }
        if (IMEInterface.isEnglishIME(type)) {
            currentKeyHandler = latinKeyHandler;
        } else if (IMEInterface.isDigitIME(type) || type == IMEInterface.IME_TYPE_RAW) {
            currentKeyHandler = null;
        } else if (IMEInterface.isBihuaIME(type)) {
            currentKeyHandler = keyMappingHandler;
        } else {
            currentKeyHandler = imeKeyInputHandler;
        }
        KeyboardView.sPinyinInput = IMEInterface.isPinyinIME(type);
        clearInputBuffer();
        showCurrentKeyboard();
        showGestureWindow();
    }

    /**
     * The handwriting overlay the gesture window takes in handwriting mode: a background layout
     * holding the drawing panel, and the engine info line, over the keyboard and hidden until
     * handwriting starts.
     */
    private void addHandwritingViews(ViewGroup container) {
        RelativeLayout background = new RelativeLayout(this);
        background.setId(R.id.handwriting_view_bg);
        background.setVisibility(View.INVISIBLE);
        GestureOverlayView overlay = new GestureOverlayView(this);
        overlay.setId(R.id.handwriting_view);
        overlay.setVisibility(View.INVISIBLE);
        background.addView(overlay, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(background, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView coreInfo = new TextView(this);
        coreInfo.setId(R.id.handwriting_core_info);
        coreInfo.setVisibility(View.INVISIBLE);
        container.addView(coreInfo, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        handwritingOverlayBound = false;
    }

    /**
     * Puts the gesture window over the keyboard: in handwriting input it takes the handwriting
     * overlay (mode 1: strokes go to the recogniser as points); otherwise, when gestures are
     * saved, its own popup over the keyboard (mode 0: a drawn gesture runs its function key).
     */
    private void showGestureWindow() {
        if (keyboardView == null || keyboardContainer == null || keyboardView.getKeyboard() == null) {
            return;
        }
        if (gestureWindow != null) {
            gestureWindow.dismiss();
        }
        boolean handwriting = IMEInterface.isHandwritingIME(imeType);
        if (!handwriting && getSymbolPanelState(this).getNames().isEmpty()) {
            return;
        }
        if (gestureWindow == null) {
            gestureWindow = new GestureWindow(this, keyboardView, 0);
        }
        if (handwriting) {
            if (handwritingIme == null) {
                handwritingIme = new HandwrittingIME();
            }
            gestureWindow.setYOffset(1);
            gestureWindow.setActionListener(new HandwritingGestureListener(this));
            if (!handwritingOverlayBound || !gestureWindow.isHandwritingMode()) {
                // Each show adds the window's listeners to the overlay, which stays with the input view.
                gestureWindow.show(keyboardContainer, true);
                handwritingOverlayBound = true;
            }
            gestureWindow.setBounds(new Rect(0, 0, keyboardView.getWidth(), keyboardView.getHeight()));
        } else {
            gestureWindow.setYOffset(0);
            gestureWindow.setActionListener(new GestureActionHandler(this));
            gestureWindow.show(keyboardView, false);
            int[] location = new int[2];
            keyboardView.getLocationOnScreen(location);
            gestureWindow.setBounds(new Rect(location[0], location[1], location[0] + keyboardView.getWidth(), location[1] + keyboardView.getHeight()));
        }
        gestureWindow.applyLayout();
    }

    /**
     * The saved gestures (files/gestures). While the gesture settings have the library open, that
     * one is used, so edits there count at once.
     */
    public static GestureLibrary getSymbolPanelState(SogouIME ime) {
        GestureLibrary store = GestureListActivity.getGestureStore();
        if (store != null) {
            return store;
        }
        if (ime.gestureLibrary == null) {
            ime.gestureLibrary = GestureLibraries.fromFile(new File(Environment.appFilesDir, "gestures"));
        }
        return ime.gestureLibrary;
    }

    /** Shows the keyboard of the current type from the theme; false when the theme has none. */
    private boolean showCurrentKeyboard() {
        if (keyboardView == null) {
            return false;
        }
        int type = imeType;
        int kb = keyboardType;
        if (IMEInterface.isDigitIME(type)) {
            type = IMEInterface.IME_TYPE_DIGIT;
        }
        if (IMEInterface.isHandwritingIME(type) && keyboardView.getKeyboard() == null) {
            // handwriting is written over the keyboard shown before it: at a start in handwriting, pinyin's
            type = IMEInterface.IME_TYPE_PINYIN;
        }
        CharSequence name = null;
        try {
            name = UserThemeManager.getInstance().getKeyboardName(kb, type);
        } catch (RuntimeException e) {
            Log.w(TAG, "no keyboard name for " + kb + "/" + type, e);
        }
        if (name == null) {
            return false;
        }
        keyboardView.setPreviewEnabled(keyPreviewSet == 1 || keyPreviewSet == (kb == IMEInterface.IME_KEYBOARD_PHONE ? 3 : 2), true);
        return keyboardManager.showKeyboard(name, 0, false);
    }

    // ---------------------------------------------------------------- keys

    /**
     * A key from the keyboard view. Negative codes are keyboard functions, letters and digits go
     * to the key handler of the current input type, and anything else is committed as text.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes, boolean fromTouch, int x, int y) {
        playKeyFeedback(primaryCode);
        processKey(primaryCode, keyCodes, fromTouch, x, y);
    }

    /** The key path of onKey without the key feedback (the candidate bar's buttons play their own). */
    public final void processKey(int primaryCode, int[] keyCodes, boolean fromTouch, int x, int y) {
        if (imeInterface != null) {
            imeInterface.mComposingSource = imeInterface.mSogouIMEComposingSource;
        }
        switch (primaryCode) {
            case -5:
                handleBackspace();
                return;
            case 10:
            case -10:
                handleEnter();
                return;
            case 32:
                handleSpace();
                return;
            case -1:
                toggleCapsLock(this);
                return;
            case -45:
                // The close-association button: the predictions are dropped.
                clearInputBuffer();
                return;
            case -16:
                // The keyboard's symbol key (Key_symbol of the theme).
                showSymbolPanel();
                return;
            case -44:
                // Dark keyboard toggled in the quick settings: repaint with the theme.
                keyboardManager.clearCaches(false);
                showCurrentKeyboard();
                // The bar and the panels take the theme's images again.
                keyboardManager.notifyKeyboardChanged();
                return;
            case 61808:
            case 61809:
            case 61810:
            case 61811:
                // The edit panel's arrows: left, right, up, down (with shift held they select).
                sendDownUpKeyEvents(primaryCode == 61808 ? KeyEvent.KEYCODE_DPAD_LEFT : primaryCode == 61809 ? KeyEvent.KEYCODE_DPAD_RIGHT
                        : primaryCode == 61810 ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN);
                return;
            case -37:
                // The edit panel's select key starts or ends selecting.
                if (altPressed) {
                    releaseModifiers();
                } else {
                    pressAltKey();
                }
                return;
            case -30:
            case -43:
            case -31:
                // The edit panel's copy, select all and paste.
                if (getCurrentInputConnection() != null) {
                    getCurrentInputConnection().performContextMenuAction(primaryCode == -30 ? android.R.id.copy : primaryCode == -43 ? android.R.id.selectAll : android.R.id.paste);
                }
                return;
            default:
                break;
        }
        if (primaryCode < 0) {
            performFunctionKey(-primaryCode);
            return;
        }
        if (currentKeyHandler != null && isEngineKey(primaryCode)) {
            // English: the first letter of a sentence is a capital when the option says so.
            InputConnection ic = getCurrentInputConnection();
            if (autoCap && currentKeyHandler == latinKeyHandler && composingInfo.isEmpty() && ic != null
                    && ic.getCursorCapsMode(android.text.TextUtils.CAP_MODE_SENTENCES) != 0) {
                primaryCode = Character.toUpperCase(primaryCode);
            }
            currentKeyHandler.onSlide(primaryCode, x, y);
            if (currentKeyHandler == latinKeyHandler) {
                updateFromEngine();
            }
            updateCandidateViews();
            return;
        }
        finishComposition();
        commitText(String.valueOf((char) primaryCode));
    }

    /** Letters go to the engine; digits only on the phone keyboard or in stroke input. */
    private boolean isEngineKey(int code) {
        if ((code >= 'a' && code <= 'z') || (code >= 'A' && code <= 'Z')) {
            return true;
        }
        if (code == '\'') {
            return !composingInfo.isEmpty();
        }
        if (code >= '0' && code <= '9') {
            return IMEInterface.isBihuaIME(imeType) || (IMEInterface.isPhoneKeyboard(imeMode) && IMEInterface.isChineseIME(imeType));
        }
        return false;
    }

    private void handleBackspace() {
        if (IMEInterface.isHandwritingIME(imeType) && !composingInfo.isEmpty()) {
            // the pending written character: the engine holds none of it
            new HandwritingBackspaceHandler(this).onCandidatesHidden();
            return;
        }
        if (!composingInfo.isEmpty() && imeInterface != null) {
            imeInterface.handleInput(-5, 0);
            updateFromEngine();
            if (composingInfo.isEmpty()) {
                clearInputBuffer();
            }
            updateCandidateViews();
            return;
        }
        if (!candidatesInfo.isEmpty()) {
            clearInputBuffer();
            return;
        }
        backspaceCount++;
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            CharSequence selected = ic.getSelectedText(0);
            if (selected != null && selected.length() > 0) {
                ic.commitText("", 1);
            } else {
                ic.deleteSurroundingText(1, 0);
            }
        }
    }

    /**
     * Space commits the first candidate while composing, or the first prediction when the option
     * says so, else types a space.
     */
    private void handleSpace() {
        if ((!composingInfo.isEmpty() || spaceCommitAssociation) && !candidatesInfo.isEmpty()) {
            pickCandidate(this, 0, candidatesInfo.getCandidate(0), 0);
            return;
        }
        if (!composingInfo.isEmpty()) {
            finishComposition();
            return;
        }
        clearInputBuffer();
        commitText(" ");
    }

    /** Enter commits the typed letters as they are, or sends the editor action. */
    private void handleEnter() {
        if (!composingInfo.isEmpty()) {
            String raw = stripMarkup(composingInfo.composing).toString();
            clearInputBuffer();
            commitText(raw);
            return;
        }
        EditorInfo info = getCurrentInputEditorInfo();
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        int action = info == null ? EditorInfo.IME_ACTION_NONE : info.imeOptions & EditorInfo.IME_MASK_ACTION;
        if (info != null && (info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0
                && action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
            ic.performEditorAction(action);
        } else {
            sendKeyChar('\n');
        }
    }

    @Override
    public void onKeyTypeChange(int keyCode) {
        updateHoverState(keyCode);
    }

    @Override
    public void onRepeat(int x, int y) {
        if (horizontalCandidateView != null) {
            horizontalCandidateView.onSelectedIndexChanged(0);
        }
    }

    @Override
    public void onText(CharSequence text) {
        finishComposition();
        commitText(text);
    }

    @Override
    public void onTextCommit(CharSequence text) {
        finishComposition();
        commitText(text);
    }

    @Override
    public void onPress() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public boolean isComposing() {
        return !composingInfo.isEmpty();
    }

    @Override
    public boolean isPreviewing() {
        return candidatePopup != null && candidatePopup.isShowing();
    }

    @Override
    public boolean canUndoInput() {
        return lastCommitted.length() > 0 && composingInfo.isEmpty();
    }

    @Override
    public boolean hasCandidates() {
        return !candidatesInfo.isEmpty();
    }

    @Override
    public void onUpdate() {
        updateCandidateViews();
    }

    // ---------------------------------------------------------------- engine and text

    /**
     * Reads the engine after a key: text it committed goes to the editor, then the composing text
     * and the candidates are read again.
     */
    private void updateFromEngine() {
        if (imeInterface == null) {
            return;
        }
        String before = composingInfo.composing.toString();
        composingInfo.computeComposingState();
        if (!before.equals(composingInfo.composing.toString())) {
            // A new list: a pick of the same index is no repeat (a part of the pinyin was picked).
            candidateClickListener.lastIndex = Integer.MAX_VALUE;
        }
        if (composingInfo.suffix.length() > 0) {
            String committed = composingInfo.suffix.toString();
            composingInfo.reset();
            candidateClickListener.lastIndex = Integer.MAX_VALUE;
            commitText(committed);
            if (autoSpace && IMEInterface.isEnglishIME(imeType)) {
                // a space after an English word picked
                commitText(" ");
            }
            learnCommitted(committed);
            if (predictionOn && IMEInterface.isChineseIME(imeType)) {
                imeInterface.associate(committed);
                reloadCandidates();
            } else {
                candidatesInfo.reset();
            }
        } else {
            reloadCandidates();
        }
        sComposingBuffer.append(composingInfo.composing);
        requestCloudInput();
    }

    /**
     * The engine learns committed words itself; the count feeds the statistics, and what it learned
     * is kept in TmpUserDict until the user dictionary is saved.
     */
    private void learnCommitted(String committed) {
        if (statisticsData != null) {
            statisticsData.commitCount++;
        }
        if (imeInterface != null) {
            TmpUserDict.getInstance(this).appendData(imeInterface.getWordData());
        }
        collect(COLLECT_TYPE.SC, new Object[]{committed});
    }

    /** Message 42: the gathered inputs join improve.gz, which senduserinputs uploads on Wi-Fi. */
    private static void saveUserInputs() {
        if (sComposingBuffer.length() == 0 || Environment.improveDir == null) {
            return;
        }
        new File(Environment.improveDir).mkdirs();
        try (java.util.zip.GZIPOutputStream out = new java.util.zip.GZIPOutputStream(
                new java.io.FileOutputStream(Environment.improveDir + "improve.gz", true))) {
            out.write(sComposingBuffer.toString().getBytes("UTF-8"));
            sComposingBuffer.setLength(0);
        } catch (java.io.IOException e) {
            Log.w(TAG, "improve.gz", e);
        }
    }

    /** Fetches the first page of candidates again from the source of the current input type. */
    private void reloadCandidates() {
        if (imeInterface == null) {
            return;
        }
        CandidatesInfo$CandidatesSource source;
        if (IMEInterface.isDigitIME(imeType)) {
            source = imeInterface.mDigitSource;
        } else if (IMEInterface.isEnglishIME(imeType) && !autoSuggestEn) {
            // English words are suggested only when the option says so.
            source = null;
        } else {
            source = imeInterface.mWordSource;
        }
        candidatesInfo.setSource(source);
        pageOffset = 0;
        candidatesInfo.hasNextPage();
    }

    /** Shows the composing text and candidates on the candidate bar. */
    private void updateCandidateViews() {
        if (cloudPopup != null && composingInfo.isEmpty()) {
            cloudPopup.scheduleHide();
        }
        if (composingView != null) {
            composingView.updateComposingText(composingInfo, getCurrentInputConnection());
        }
        if (composingPopup != null) {
            composingPopup.showComposing(composingInfo, imeType);
        }
        if (horizontalCandidateView != null) {
            horizontalCandidateView.setCandidates(candidatesInfo, false);
        }
        updateSuggestedKeys();
        if (candidateContainer != null) {
            candidateContainer.setInputState(!candidatesInfo.isEmpty(), !composingInfo.isEmpty());
            if (candidatesInfo.isEmpty() && composingInfo.isEmpty()) {
                candidateContainer.showCandidateBar();
            } else {
                candidateContainer.showImeFunctionBar();
            }
        }
    }

    /**
     * Key hints on the full keyboard (qwerty_autosuggest_py for pinyin, qwerty_autosuggest_en for
     * English): while a word is typed, the engine names the letters that can follow, most likely
     * first. Those keys get a suggestion level, the most likely third LEVEL1, and with the theme's
     * CHANGE_UNSUGGESTED the others are drawn with its unsuggested background.
     */
    private void updateSuggestedKeys() {
        Keyboard keyboard = keyboardView != null ? keyboardView.getKeyboard() : null;
        boolean hint = imeInterface != null && !composingInfo.isEmpty()
                && IMEInterface.isQwertyKeyboard(sessionState.keyboardId)
                && (IMEInterface.isPinyinIME(imeType) ? autoSuggestPy : IMEInterface.isEnglishIME(imeType) && autoSuggestEn);
        candidateItems = null;
        if (keyboard == null || !hint && keyboard.enabled) {
            return;
        }
        if (hint) {
            char[] next = new char[27];
            imeInterface.getNextSuggestKey_EN(next);
            int n = 0;
            while (n < next.length && next[n] != 0) {
                n++;
            }
            candidateItems = new SuggestState[n];
            for (int i = 0; i < n; i++) {
                candidateItems[i] = new SuggestState();
                candidateItems[i].length = next[i];
                candidateItems[i].suggestLevel = KeyPool$SuggestLevel.values()[1 + i * 3 / n];
            }
        }
        keyboard.enabled = !hint;
        for (Object o : keyboard.getKeys()) {
            KeyState key = (KeyState) o;
            key.suggestLevel = KeyPool$SuggestLevel.NONE;
            for (int i = 0; hint && i < candidateItems.length; i++) {
                if (candidateItems[i].length == key.textColor) {
                    key.suggestLevel = candidateItems[i].suggestLevel;
                }
            }
        }
        keyboardView.invalidateAllKeys();
    }

    /** Commits text to the editor through the current input connection. */
    private void commitText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null && text != null) {
            ic.commitText(text, 1);
            lastCommitted = text;
        }
    }

    /** The composing text (pinyin or strokes) as typed: the candidate list keeps the order. */
    public List<CharSequence> getCandidateTexts() {
        ArrayList<CharSequence> out = new ArrayList<CharSequence>();
        for (int i = 0; i < candidatesInfo.getTotalCount(); i++) {
            CharSequence c = candidatesInfo.getCandidate(i);
            if (c == null) {
                break;
            }
            out.add(c.toString());
        }
        return out;
    }

    public final ComposingInfo getComposingInfo() {
        return composingInfo;
    }

    /**
     * Commits candidate index (its text is text): the engine is told which word was chosen, and
     * the text it commits goes to the editor. how is the statistics code of the pick.
     */
    public static void pickCandidate(SogouIME ime, int index, CharSequence text, int how) {
        if (ime.imeInterface == null || text == null) {
            return;
        }
        if (ime.composingInfo.isEmpty() || IMEInterface.isHandwritingIME(ime.imeType)) {
            // A prediction or a written character: the engine is not composing, so the word is
            // committed as it is.
            ime.composingInfo.reset();
            ime.commitText(text);
            ime.learnCommitted(text.toString());
            ime.candidatesInfo.reset();
            if (ime.predictionOn && IMEInterface.isChineseIME(ime.imeType)) {
                ime.imeInterface.associate(text.toString());
                ime.reloadCandidates();
            }
        } else {
            String before = ime.composingInfo.composing.toString();
            int status = ime.imeInterface.handleInput(-255, 0x1000000 | (index + ime.pageOffset));
            if (status == 0) {
                ime.composingInfo.reset();
                ime.commitText(text);
                ime.candidatesInfo.reset();
            } else {
                ime.updateFromEngine();
                if (!ime.composingInfo.isEmpty() && !before.equals(ime.composingInfo.composing.toString())) {
                    ime.updateComposingChange(ime);
                }
            }
        }
        sCandidateIndex = index;
        ime.updateCandidateViews();
    }

    // ---------------------------------------------------------------- used by the key handlers

    public static IMEInterface getImeInterface(SogouIME ime) {
        return ime.imeInterface;
    }

    public final IMEInterface getImeInterface() {
        return imeInterface;
    }

    public static ImeTypeManager getSessionState(SogouIME ime) {
        return ime.sessionState;
    }

    public static ComposingInfo getComposingInfo(SogouIME ime) {
        return ime.composingInfo;
    }

    public static CandidatesInfo getCandidatesInfo(SogouIME ime) {
        return ime.candidatesInfo;
    }

    /** The composing text without the apostrophes the engine puts between syllables. */
    public static CharSequence stripMarkup(CharSequence text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\'') {
                out.append(c);
            }
        }
        return out;
    }

    /** After a key has gone to the engine: the composing text and candidates are read again. */
    public static void afterKeyInput() {
        SogouIME ime = instance;
        if (ime != null) {
            ime.updateFromEngine();
            ime.updateCandidateViews();
        }
    }

    public static void refreshCandidates(SogouIME ime) {
        ime.updateFromEngine();
        ime.updateCandidateViews();
    }

    public static void refreshInput(SogouIME ime) {
        ime.updateCandidateViews();
    }

    /** After a pick: text the engine committed goes to the editor, and the composing text is read again. */
    public static void refreshComposingView(SogouIME ime) {
        ime.updateFromEngine();
        if (ime.composingView != null) {
            ime.composingView.updateComposingText(ime.composingInfo, ime.getCurrentInputConnection());
        }
    }

    public static void refreshCandidateView(SogouIME ime) {
        if (ime.horizontalCandidateView != null) {
            ime.horizontalCandidateView.setCandidates(ime.candidatesInfo, false);
        }
    }

    public static void refreshCandidateList(SogouIME ime) {
        ime.updateFromEngine();
        ime.updateCandidateViews();
    }

    /**
     * The composing text changed under a pick: the composing view and candidates follow it. The
     * engine was read just before (refreshComposingView); its committed text stays set until the
     * next input, so it is not read again here.
     */
    public static void updateComposingChange(SogouIME ime) {
        if (ime.composingView != null) {
            ime.composingView.updateComposingText(ime.composingInfo, ime.getCurrentInputConnection());
        }
        refreshCandidateView(ime);
    }

    /** The engine took a key that ends the input: the composing state is cleared. */
    public static void resetComposingState(SogouIME ime) {
        ime.composingActive = false;
        ime.candidatesFlag = false;
    }

    /** Commits what the engine has composed, as it stands. */
    public static void flushComposition(SogouIME ime) {
        ime.updateFromEngine();
        if (!ime.composingInfo.isEmpty()) {
            ime.finishComposition();
        }
        ime.updateCandidateViews();
    }

    /** An apostrophe typed outside a syllable is committed as itself. */
    public static void commitApostrophe(SogouIME ime) {
        ime.finishComposition();
        ime.commitText("'");
    }

    /** Sends a key the engine did not take to the editor. */
    public final void dispatchKeyCode(int keyCode) {
        if (keyCode >= 0 && keyCode < 0x10000) {
            sendKeyChar((char) keyCode);
        }
    }

    /** Stops any playback and clears the candidates before a key goes to the editor. */
    public final void pauseAndClear() {
        clearInputBuffer();
    }

    /** Commits the composing text (without separators) and clears the engine. */
    public final void finishComposition() {
        if (!composingInfo.isEmpty()) {
            CharSequence text = stripMarkup(composingInfo.composing);
            clearInputBuffer();
            commitText(text);
        }
    }

    /** Clears the engine input, the composing text and the candidates. */
    public final void clearInputBuffer() {
        if (imeInterface != null) {
            imeInterface.reset();
        }
        composingInfo.reset();
        candidatesInfo.reset();
        candidateClickListener.lastIndex = Integer.MAX_VALUE;
        pageOffset = 0;
        updateCandidateViews();
    }

    public static void flushComposing() {
        if (instance != null) {
            instance.updateFromEngine();
        }
    }

    public static void clearComposingSession() {
        if (instance != null) {
            instance.candidatesInfo.reset();
        }
    }

    public static InputConnection getInputConnection() {
        return instance == null ? null : instance.getCurrentInputConnection();
    }

    public static void clearPendingCommit(SogouIME ime) {
        ime.commitPending = false;
    }

    public static boolean isCommitPending(SogouIME ime) {
        return ime.commitPending;
    }

    public static void setCommitPending(SogouIME ime, boolean pending) {
        ime.commitPending = pending;
    }

    public static boolean hasComposingText(SogouIME ime) {
        return !ime.composingInfo.isEmpty();
    }

    /** True once a letter with no stroke meaning turned composing on: the letters that follow stay letters. */
    public static boolean isComposingAtEnd(SogouIME ime) {
        return ime.composingEnabled;
    }

    public static boolean isComposingEnabled(SogouIME ime) {
        return ime.composingEnabled;
    }

    public static void setComposingEnabled(SogouIME ime, boolean enabled) {
        ime.composingEnabled = enabled;
    }

    public static void setComposingActive(SogouIME ime, boolean active) {
        ime.composingActive = active;
    }

    public static boolean hasPendingWord(SogouIME ime) {
        return !ime.candidatesInfo.isEmpty();
    }

    public static void setPageOffset(SogouIME ime, int offset) {
        ime.pageOffset = offset;
    }

    public static void setSettingsVisible(SogouIME ime, boolean visible) {
        ime.settingsVisible = visible;
    }

    public static StringBuilder getSpellBuffer(SogouIME ime) {
        return ime.spellBuffer;
    }

    public static StringBuilder getFlagBuffer(SogouIME ime) {
        return ime.flagBuffer;
    }

    public static StringBuilder getBackgroundPopup(SogouIME ime) {
        return ime.backgroundPopup;
    }

    public static StringBuilder getSmsPackageNames(SogouIME ime) {
        return ime.smsPackageNames;
    }

    public static StringBuilder getKeyLog(SogouIME ime) {
        return ime.keyLog;
    }

    public static StringBuilder getLogBuilder(SogouIME ime) {
        return ime.logBuilder;
    }

    public static ArrayList getCachedList(SogouIME ime) {
        return ime.cachedList;
    }

    public static SuggestState[] getCandidateItems(SogouIME ime) {
        return ime.candidateItems;
    }

    public static SuggestState[] getVoiceInputView(SogouIME ime) {
        return ime.candidateItems;
    }

    /** A hardware keyboard is open: stroke keys are typed on its letters. */
    public static boolean isHardKeyboardActive(SogouIME ime) {
        Configuration config = ime.getResources().getConfiguration();
        return config.keyboard != Configuration.KEYBOARD_NOKEYS
                && config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    /** The keyboard floats over the application (never in this service). */
    public static boolean isFloatMode(SogouIME ime) {
        return false;
    }

    public static boolean isLatinInput(SogouIME ime) {
        return IMEInterface.isLatinIME(ime.imeType);
    }

    public static boolean isLatinMode(SogouIME ime) {
        return IMEInterface.isEnglishIME(ime.imeType);
    }

    public static boolean isCapsLockOn(SogouIME ime) {
        return ime.capsLock;
    }

    /** Caps lock on the keyboard view, or in the view-less state. */
    public static void toggleCapsLock(SogouIME ime) {
        ime.capsLock = !ime.capsLock;
        if (ime.imeInterface != null) {
            ime.imeInterface.setParameter(IMEInterface.IME_PARAM_CAPSLOCK, ime.capsLock ? 1 : 0);
        }
        if (ime.keyboardView != null) {
            ime.keyboardView.setShifted(ime.capsLock);
        }
    }

    public static boolean isChineseLetters(SogouIME ime) {
        return ime.capsLock && IMEInterface.isChineseIME(ime.imeType);
    }

    public static void updateVoiceMode(SogouIME ime) {
    }

    public static void refreshVoiceState(SogouIME ime) {
        if (ime.voiceInput != null && isVoiceInputActive(ime)) {
            ime.voiceInput.stop();
        }
    }

    public static void updateSpKeyboard(SogouIME ime) {
        ime.showCurrentKeyboard();
    }

    public static void refreshEditorInfo(SogouIME ime, EditorInfo info) {
        if (info != null) {
            inputTypeClass = info.inputType & EditorInfo.TYPE_MASK_CLASS;
        }
    }

    public static void logKeyTyped() {
    }

    public static boolean isWordCharacter(SogouIME ime, int code) {
        return Character.isLetter(code) || code == '\'';
    }

    public static boolean isInputVisible(SogouIME ime) {
        return ime.inputViewShown;
    }

    public static void setCandidatesFlag(SogouIME ime, boolean flag) {
        ime.candidatesFlag = flag;
    }

    public static ImeCallback getActionListener(SogouIME ime) {
        return ime.actionListener;
    }

    public static void selectCandidateAt(SogouIME ime, int index) {
        pickCandidate(ime, index, ime.candidatesInfo.getCandidate(index), 0);
    }

    public static boolean isPopupShowing(SogouIME ime) {
        return ime.candidatePopup != null && ime.candidatePopup.isShowing();
    }

    public static boolean isAutoCommitEnabled(SogouIME ime) {
        return ime.autoCommit;
    }

    public static boolean isKeyboardLayoutSet(SogouIME ime) {
        return ime.keyboardView != null && ime.keyboardView.getKeyboard() != null;
    }

    public static UpgradeDictionary$StatisticsData getStatisticsData(SogouIME ime) {
        return ime.statisticsData;
    }

    // ---------------------------------------------------------------- candidates

    /** Commits a candidate the candidate bar chose (index in the current list). */
    public static void commitCandidate(SogouIME ime, int index, CharSequence text) {
        pickCandidate(ime, index, text, 1);
    }

    public static void commitCandidateAt(SogouIME ime, int index, CharSequence text) {
        pickCandidate(ime, index, text, 2);
    }

    public static void commitCloudText(SogouIME ime, CharSequence text) {
        ime.clearInputBuffer();
        ime.commitText(text);
    }

    /** Commits a prediction picked from the composing bar; false when there is none. */
    public static boolean commitPrediction(SogouIME ime, int index, CharSequence text, int candidateCount) {
        if (text == null || text.length() == 0) {
            return false;
        }
        // A contact's name (dictionary type 8): its details are offered for insertion instead.
        if (candidateCount == 8) {
            ime.showContactPicker(text.toString());
            return true;
        }
        // A word of the user dictionary: the confirm dialog offers to delete it.
        if (candidateCount == IMEInterface.IME_CAND_DICT_TYPE_USER) {
            ime.showDeleteWordDialog(index, text);
            return true;
        }
        pickCandidate(ime, index, text, 3);
        return true;
    }

    /** Commits a symbol; the keyboard state says whether to leave the symbols panel. */
    public static void commitWithState(SogouIME ime, CharSequence text, int keyboardState) {
        ime.finishComposition();
        ime.commitText(text);
        if (ime.symbolInputForced) {
            // From the symbols panel: a bracket gets its closing half with the cursor between,
            // and the symbol joins the common-use list.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ime);
            KeyValuePair pair = ime.sogouSymbols.getSymbolEntry(text.toString());
            if (pair != null && pair.second != null && prefs.getBoolean(ime.getString(R.string.pref_symbol_pair), true)) {
                ime.getCurrentInputConnection().commitText(pair.second, 0);
            }
            if (prefs.getBoolean(ime.getString(R.string.pref_symbol_common_use), true)) {
                ime.commonUseSymbols.addRecentSymbol(text.toString());
            }
        }
    }

    public static int getKeyboardState(SogouIME ime) {
        return ime.metaState;
    }

    public static void finishSymbolInput(SogouIME ime) {
        ime.closeCandidateGrid(true);
    }

    public static void updateSelectionState(SogouIME ime, boolean selected) {
        ime.selectionState = selected;
    }

    public static boolean hasCandidateIndex(SogouIME ime) {
        return IMEInterface.isPinyinIME(ime.imeType) && !ime.composingInfo.isEmpty()
                && IMEInterface.isPhoneKeyboard(ime.imeMode) && ime.candidatesInfo.isFrom(ime.imeInterface.mCodeSource);
    }

    public static boolean isCandidateToggled(SogouIME ime) {
        return ime.expandedMode;
    }

    public static CandidateClickListener getCandidateController(SogouIME ime) {
        return ime.candidateClickListener;
    }

    public static CandidateClickListener getGestureListener(SogouIME ime) {
        return ime.candidateClickListener;
    }

    public static CandidateViewContainer getCandidateContainer(SogouIME ime) {
        return ime.candidateContainer;
    }

    public static HorizontalCandidateView getHorizontalCandidateView(SogouIME ime) {
        return ime.horizontalCandidateView;
    }

    public static VerticalCandidateView getVerticalCandidateView(SogouIME ime) {
        return ime.verticalCandidateView;
    }

    public static VerticalCandidateView getCandidateAdapter(SogouIME ime) {
        return ime.symbolInputForced ? ime.symbolTabView : ime.verticalCandidateView;
    }

    public static VerticalCandidateView getCandidateGrid(SogouIME ime) {
        return ime.verticalCandidateView;
    }

    public static VerticalCandidateView getAlertDialog(SogouIME ime) {
        return ime.verticalCandidateView;
    }

    public static CandidateGridViewContainer getCandidateGridContainer(SogouIME ime) {
        return ime.candidateGridContainer;
    }

    public static IMEFunctionCandidateView getFunctionCandidateView(SogouIME ime) {
        return ime.functionCandidateView;
    }

    public static ComposingView getComposingView(SogouIME ime) {
        return ime.composingView;
    }

    public static CandidatesInfo getCandidateList(SogouIME ime) {
        return ime.candidateList;
    }

    public static CandidatesInfo getSuggestionList(SogouIME ime) {
        return ime.suggestionList;
    }

    public static CandidatesInfo getCategoryPanel(SogouIME ime) {
        return ime.categoryPanel;
    }

    public static CandidatesInfo getDefaultCandidates(SogouIME ime) {
        return ime.defaultCandidates;
    }

    public static WordLists getComposingSink(SogouIME ime) {
        return ime.composingSink;
    }

    public static int getCaseMode(SogouIME ime) {
        return ime.caseMode;
    }

    public static int getTypeIndex(SogouIME ime) {
        return ime.typeIndex;
    }

    public static List getEnglishSuggestions() {
        return instance == null ? new ArrayList() : instance.getCandidateTexts();
    }

    public static void logCandidates() {
    }

    public static boolean isPinyinCandidateMode(SogouIME ime) {
        return ime.selectionState;
    }

    public static boolean isExpandedMode(SogouIME ime) {
        return ime.expandedMode;
    }

    public static void setCandidatesReady(SogouIME ime, boolean ready) {
        ime.candidatesReady = ready;
    }

    public static void updateSymbolPanel(SogouIME ime) {
        ime.pendingSymbolUpdate = true;
    }

    public static void switchToJMode(SogouIME ime) {
        ime.updateCandidateViews();
    }

    public static boolean isDismissed(SogouIME ime) {
        return ime.dismissed;
    }

    public static void resetDismissed(SogouIME ime) {
        ime.dismissed = false;
    }

    public static SogouSymbols getSogouSymbols(SogouIME ime) {
        return ime.sogouSymbols;
    }

    public static int getCurrentCategory(SogouIME ime) {
        return symbolCategory;
    }

    public static void setSymbolCategory(int category) {
        symbolCategory = category;
    }

    public static void setBackgroundScroll(SogouIME ime, int category) {
        ime.typeIndex = category;
    }

    public static void updateBackgroundScroll(SogouIME ime, int keyCode) {
        ime.typeIndex = keyCode;
    }

    public static void updateHoverState(int keyCode) {
        hoverKey = keyCode;
    }

    public static CommonUseSymbols getCommonUseSymbols(SogouIME ime) {
        return ime.commonUseSymbols;
    }

    public static int getPendingCandidateIndex(SogouIME ime) {
        return ime.pendingCandidateIndex;
    }

    public static DialogState getStatusTracker(SogouIME ime) {
        return ime.statusTracker;
    }

    public static void resumeInput(SogouIME ime) {
        ime.updateCandidateViews();
    }

    public static void resetCursorOffset(SogouIME ime) {
        ime.cursorOffset = 0;
    }

    public static void resetBackspaceCount(SogouIME ime) {
        ime.backspaceCount = 0;
    }

    public static void updateMetaState(SogouIME ime, int state) {
        ime.metaState = state;
    }

    public static Request getCandidateSource(SogouIME ime) {
        return ime.candidateSource;
    }

    public final void setCandidates(ArrayList candidates) {
        List<Object> list = new ArrayList<Object>(candidates);
        candidatesInfo.setCandidates(list);
        if (IMEInterface.isHandwritingIME(imeType) && !list.isEmpty()) {
            // the written character is pending until it is picked or committed
            composingInfo.setComposing(String.valueOf(list.get(0)));
        }
        updateCandidateViews();
    }

    public final void hidePopupCandidates() {
        if (candidatePopup != null && candidatePopup.isShowing()) {
            candidatePopup.dismiss();
        }
    }

    public final void onCandidateScrollStarted() {
        dismissPreview();
    }

    public final void onSwipeFling() {
    }

    // ---------------------------------------------------------------- candidate bar buttons and the expanded grid

    /** The logo on the idle candidate bar: shows the function strip, or hides it again. */
    public final void handleCandidateBarClick() {
        playClickFeedback(0);
        IMEFunctionCandidateScrollView strip = CandidateViewContainer.getImeFunctionScrollViewOf(candidateContainer);
        if (strip.getVisibility() == View.VISIBLE) {
            refreshFunctionCandidates2();
            strip.setVisibility(View.GONE);
        } else {
            strip.setVisibility(View.VISIBLE);
        }
    }

    /** The mic on the idle candidate bar: function key 3, voice input. */
    public final void handleCandidateBarAltClick() {
        playClickFeedback(0);
        functionKeyListener.onKeyEvent(3, 0, 0, 0);
    }

    /** The close button of the candidate bar: the composing text and candidates are dropped. */
    public final void clearComposing() {
        clearInputBuffer();
    }

    /** Sound and vibration of a button on the candidate bar or the grid. */
    public final void playClickFeedback(int keyCode) {
        playKeyFeedback(keyCode);
    }

    /** A key sent by a button of the candidate grid (space, delete). */
    public final void sendKeyCode(int keyCode) {
        processKey(keyCode, null, false, 0, 0);
    }

    /** The more button: the candidates switch between the bar and the expanded grid. */
    public final void switchInputMode() {
        expandedMode = !expandedMode;
    }

    /** Shows the expanded candidate grid in place of the keyboard while expandedMode is on, else the keyboard. */
    public final void updateInputView(boolean restoreKeyboard) {
        if (keyboardContainer == null) {
            return;
        }
        if (expandedMode && !candidatesInfo.isEmpty()) {
            if (candidateGridContainer == null) {
                createCandidateGrid();
            }
            showGridInKeyboardPlace();
            // the filter switch, rows and columns as the pinyin candidates' grid has them
            // (PinyinCandidateCallback)
            candidateGridContainer.setFilterVisible(View.VISIBLE);
            verticalCandidateView.setMaxColumns(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 4);
            verticalCandidateView.setRowColumns(getResources().getInteger(R.integer.default_candidate_rows), 0);
            verticalCandidateView.setCandidates(candidatesInfo, 0, false);
            candidateGridContainer.update();
        } else {
            expandedMode = false;
            if (candidateGridContainer != null) {
                candidateGridContainer.setVisibility(View.GONE);
            }
            keyboardContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The symbol key: the candidate grid in the keyboard's place in symbol mode, with the
     * categories of R.array.symbol_categories and then the user's own (symuser.xml) in its tabs.
     */
    private void showSymbolPanel() {
        finishComposition();
        if (candidateGridContainer == null) {
            createCandidateGrid();
        }
        if (sogouSymbols.getCategoryNames().isEmpty()) {
            sogouSymbols.parseTable(getResources().getXml(R.xml.symbols));
        }
        sogouSymbols.loadTableIfNotLoaded(Environment.dataPath + "/symuser.xml", getResources().getXml(R.xml.user_symbols));
        symbolInputForced = true;
        expandedMode = true;
        ((View) symbolTabView.getParent()).setVisibility(View.VISIBLE);
        symbolCandidateCallback.showCandidates();
        // The common-use tab comes first, so the table's categories start at tab 1.
        List<Object> tabs = new ArrayList<Object>(categoryPanel.candidates);
        List names = sogouSymbols.getCategoryNames();
        tabs.addAll(names.subList(tabs.size() - 1, names.size()));
        symbolTabView.setRowColumns(getResources().getInteger(R.integer.default_candidate_rows), 1);
        symbolTabView.setCandidates(categoryPanel.setCandidates(tabs), symbolCategory, true);
        showSymbolCategory(symbolCategory);
        showGridInKeyboardPlace();
    }

    /** The grid is built with the input view, before the keyboard has a height: it takes that height when shown. */
    private void showGridInKeyboardPlace() {
        candidateGridContainer.getLayoutParams().height = Math.max(keyboardContainer.getHeight(), 1);
        candidateGridContainer.setVisibility(View.VISIBLE);
        keyboardContainer.setVisibility(View.GONE);
    }

    /** Fills the symbols panel's grid with a tab: 0 the common-use symbols, then the table's categories. */
    public final void showSymbolCategory(int category) {
        setSymbolCategory(category);
        typeIndex = category;
        List symbols = category == 0 ? commonUseSymbols.getCommonSymbols() : sogouSymbols.getSymbolsAt(category - 1);
        if (symbols == null) {
            symbols = new ArrayList();
        }
        // User categories show their labels; the others show the symbols themselves.
        List labels = category == 0 ? symbols : sogouSymbols.getLabelsAt(category - 1);
        if (labels.isEmpty()) {
            labels = symbols;
        }
        verticalCandidateView.setSymbols(labels, symbols);
        verticalCandidateView.setmShowUserSymbols(true);
        verticalCandidateView.setRowColumns(getResources().getInteger(R.integer.default_candidate_rows), category == 0 ? 6 : sogouSymbols.getCategoryAt(category - 1).mode);
        verticalCandidateView.setCandidates(defaultCandidates.setCandidates(labels), 0, false);
        candidateGridContainer.update();
    }

    /** The close button of the grid: back to the keyboard and the candidate bar. */
    public final void closeCandidateGrid(boolean restoreKeyboard) {
        expandedMode = false;
        if (symbolInputForced) {
            // Leaving the symbols panel: the grid shows candidates again, without the tabs.
            symbolInputForced = false;
            verticalCandidateView.setmShowUserSymbols(false);
            ((View) symbolTabView.getParent()).setVisibility(View.GONE);
        }
        updateInputView(restoreKeyboard);
        updateCandidateViews();
    }

    public final boolean isPreviewEnabled() {
        return previewEnabled;
    }

    /** The grid's filter switch: the pressed candidate is shown enlarged in a popup. */
    public final void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
        if (verticalCandidateView != null) {
            verticalCandidateView.setPreviewEnabled(enabled);
        }
    }

    public final void refreshCandidates() {
        refreshCandidates(this);
    }

    // ---------------------------------------------------------------- function keys and panels

    public static boolean shouldCloseFunctionPanel(SogouIME ime) {
        return ime.panelPopup != null && ime.panelPopup.isShowing();
    }

    /** Closes the open function panel and shows the function bar again. */
    public final void refreshFunctionCandidates2() {
        dismissPanels();
        candidateIndex = -1;
        overlayType = 0;
    }

    private void dismissPanels() {
        if (panelPopup != null && panelPopup.isShowing()) {
            panelPopup.dismiss();
        }
        panelPopup = null;
        candidateIndex = -1;
    }

    public final boolean isFunctionBarDisabled() {
        return inputView == null || !composingInfo.isEmpty();
    }

    /** True when a sliding panel was open and has been closed by this call. */
    public final boolean dismissSlidingPanel() {
        return slidingGroup != null && slidingGroup.tryReturnToKeyboard(false);
    }

    public final boolean isSlidingPanelVisible() {
        return slidingGroup != null && !slidingGroup.isOnDefaultScreen();
    }

    public static boolean getSlipingViewGroupAvailable() {
        return instance != null && instance.slidingGroup != null;
    }

    public static int getCandidateIndex(SogouIME ime) {
        return ime.candidateIndex;
    }

    public static void setCandidateIndex(SogouIME ime, int index) {
        ime.candidateIndex = index;
    }

    /** Function key 0: the candidate bar and the platform page slide in over the keyboard. */
    public final void updateLayoutForInputState() {
        if (candidateContainer != null) {
            candidateContainer.showCandidateBar();
        }
        if (slidingGroup != null) {
            preparePlatformPage();
            slidingGroup.scrollToPlatform(false);
        }
    }

    /**
     * Gives the platform page its PlatformView of plug-ins when the page is first needed: function
     * key 0, or a drag from the keyboard's edge.
     */
    public final void preparePlatformPage() {
        PlatformScrollView platformScroll = (PlatformScrollView) slidingGroup.findViewById(R.id.platform_scroll_view);
        if (platformScroll.getChildCount() == 0) {
            PlatformView platformView = new PlatformView(this);
            platformView.setId(R.id.platform_view);
            platformView.setService(this);
            platformScroll.addView(platformView);
            platformScroll.bindViews();
            platformScroll.setCanScrollVertical(true);
        }
    }

    public static KeyboardSwitchContainer getKeyboardSwitchContainer(SogouIME ime) {
        return ime.keyboardSwitchContainer;
    }

    public static void createKeyboardSwitchContainer(SogouIME ime) {
        ime.keyboardSwitchContainer = new KeyboardSwitchContainer(ime);
        ime.keyboardSwitchContainer.setService(ime);
        ime.keyboardSwitchContainer.setCandidateId(9);
        ime.themePanel(ime.keyboardSwitchContainer);
    }

    public static EditViewContainer getEditViewContainer(SogouIME ime) {
        return ime.editViewContainer;
    }

    public static void createEditViewContainer(SogouIME ime) {
        ime.editViewContainer = new EditViewContainer(ime);
        ime.editViewContainer.setService(ime);
        ime.editViewContainer.setCandidateId(20);
        ime.themePanel(ime.editViewContainer);
    }

    public static SettingsEntranceContainer getSettingsContainer(SogouIME ime) {
        return ime.settingsContainer;
    }

    public static void createSettingsContainer(SogouIME ime) {
        ime.settingsContainer = new SettingsEntranceContainer(ime);
        ime.settingsContainer.setCandidateId(19);
        ime.themePanel(ime.settingsContainer);
    }

    public static MultiMediaEntranceContainer getMultiMediaContainer(SogouIME ime) {
        return ime.multiMediaContainer;
    }

    public static void createMultiMediaContainer(SogouIME ime) {
        ime.multiMediaContainer = new MultiMediaEntranceContainer(ime);
        ime.multiMediaContainer.setService(ime);
        ime.multiMediaContainer.setCandidateId(14);
        ime.themePanel(ime.multiMediaContainer);
    }

    /**
     * A function panel takes its paddings, margins and images from its section of the theme's
     * cands.ini (the candidate id), now and on every theme change.
     */
    private void themePanel(java.util.Observer panel) {
        keyboardManager.registerObserver(panel);
        panel.update(keyboardManager, null);
    }

    /** Closes what is open before a function panel opens. */
    public static void prepareFunctionPanel(SogouIME ime) {
        ime.dismissPanels();
        ime.hidePopupCandidates();
    }

    public static void showKeyboardSwitchContainer(SogouIME ime) {
        ime.showPanel(ime.keyboardSwitchContainer, 1);
    }

    public static void showEditViewContainer(SogouIME ime) {
        ime.showPanel(ime.editViewContainer, 2);
    }

    public static void showMultiMediaContainer(SogouIME ime) {
        ime.showPanel(ime.multiMediaContainer, 4);
    }

    public static void showSettingsContainer(SogouIME ime) {
        ime.showPanel(ime.settingsContainer, 8);
    }

    /** Shows a function panel over the keyboard; index is the function key that opened it. */
    private void showPanel(View panel, int index) {
        candidateIndex = index;
        int height = keyboardContainer.getHeight() + extraKeyboardHeight;
        panelPopup = new PopupWindow(panel, keyboardContainer.getWidth(), height);
        if (inputView.getWindowToken() != null) {
            panelPopup.showAtLocation(inputView, android.view.Gravity.BOTTOM, 0, 0);
        }
    }

    /** The panel currently open over the keyboard, or null. */
    public final View getOpenPanel() {
        return panelPopup == null ? null : panelPopup.getContentView();
    }

    public static int getExtraKeyboardHeight(SogouIME ime) {
        return ime.extraKeyboardHeight;
    }

    public static KeyboardViewContainer getKeyboardContainer(SogouIME ime) {
        return ime.keyboardContainer;
    }

    /** The window offsets a panel is placed by: x and y of the input view on screen. */
    public static int[] getPanelWidth(SogouIME ime) {
        int[] location = new int[2];
        if (ime.inputView != null) {
            ime.inputView.getLocationOnScreen(location);
        }
        return location;
    }

    public static int getStatusBarHeight(SogouIME ime) {
        return ime.statusBarHeight;
    }

    public static void computeStatusBarHeight(SogouIME ime) {
        int id = ime.getResources().getIdentifier("status_bar_height", "dimen", "android");
        ime.statusBarHeight = id > 0 ? ime.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setOverlayType(SogouIME ime, int type) {
        ime.overlayType = type;
    }

    public static int getOverlayType(SogouIME ime) {
        return ime.overlayType;
    }

    public static PopupWindow getCandidatePopup(SogouIME ime) {
        return ime.candidatePopup;
    }

    public static PopupWindow getFunctionMenuPopup(SogouIME ime) {
        return ime.functionMenuPopup;
    }

    /** The menu key's menu over the keyboard: settings, hot words, the keyboard switch (MenuItemClickListener). */
    private void showFunctionMenu() {
        ListView list = new ListView(this);
        list.setAdapter(new android.widget.ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.function_menu_items)));
        list.setOnItemClickListener(new unnamed.MenuItemClickListener(this));
        list.setBackgroundColor(0xfff4f4f4);
        functionMenuPopup = new PopupWindow(list, keyboardContainer.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (inputView.getWindowToken() != null) {
            functionMenuPopup.showAtLocation(inputView, android.view.Gravity.BOTTOM, 0, 0);
        }
    }

    public static SogouKeyboardView getKeyboardView(SogouIME ime) {
        return ime.keyboardView;
    }

    public final SogouKeyboardView getKeyboardView() {
        return keyboardView;
    }

    public static boolean isCollectEnabled(SogouIME ime) {
        return ime.statisticsEnabled;
    }

    public static boolean isStatisticsEnabled(SogouIME ime) {
        return ime.statisticsEnabled;
    }

    /** Records a usage event of the given kind for the statistics upload. */
    public final void collectStatistic(COLLECT_TYPE type, Object[] values) {
        collect(type, values);
    }

    public final void collect(COLLECT_TYPE type, Object[] values) {
        if (!statisticsEnabled) {
            return;
        }
        sComposingBuffer.append(type.name());
        for (Object value : values) {
            sComposingBuffer.append(',').append(value);
        }
        sComposingBuffer.append(';');
    }

    public final void collectTouchStatistic(COLLECT_TYPE type, Object value, String log, Object extra1, Object extra2) {
        collect(type, new Object[]{value, log});
    }

    /**
     * Runs a function key (the menu and gesture actions): 1 switches the input type, 2 the edit
     * panel, 5, 6 and 7 open the theme, hot-dict and cell-dict tabs, 9 the settings, 14 the keyboard
     * switch; the other function-bar keys (0 to 8) act as on the function bar.
     */
    public final void performFunctionKey(int key) {
        switch (key) {
            case 1:
            case 14:
                setImeType(IMEInterface.getNextIMEType(imeType), keyboardType);
                break;
            case 5:
                launchSettings(0);
                break;
            case 6:
                launchSettings(1);
                break;
            case 7:
                launchSettings(2);
                break;
            case 9:
                launchSettings(-1);
                break;
            default:
                if (functionKeyListener != null && key >= 0 && key <= 8) {
                    functionKeyListener.onKeyEvent(key, 0, 0, 0);
                }
                break;
        }
    }

    /**
     * Opens the settings: -1 the main settings screen, 0 to 3 a tab of the tab activity (themes,
     * hot words, cell dictionaries, recommended apps).
     */
    public final void launchSettings(int tab) {
        refreshFunctionCandidates2();
        Intent intent;
        if (tab < 0) {
            intent = new Intent(this, SogouIMESettings.class);
        } else {
            intent = new Intent(this, SogouIMETabActivity.class);
            intent.putExtra("select_tab", tab);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        requestHideSelf(0);
        startActivity(intent);
    }

    /** Switches the input type (IME_TYPE_*) on a keyboard type (IME_KEYBOARD_*). */
    public final void setImeType(int type, int keyboard) {
        refreshFunctionCandidates2();
        finishComposition();
        switchImeType(type, keyboard);
        // the mode chosen (English too) is the one the next field and the next start take
        sessionState.savedImeType = type;
        ImeTypeManager.applyImeType(sessionState, keyboard, type);
        updateCandidateViews();
    }

    /** The IME type the setup guide or the keyboard switch asks for (2 pinyin, 3 stroke, 4 handwriting). */
    public final void setInputMode(int type) {
        // The guide saves the Chinese keyboard it chose before it asks: that keyboard is shown.
        String chosen = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? R.string.pref_keyboard_landscape_chinese : R.string.pref_keyboard_portrait_chinese), null);
        setImeType(type, chosen != null && IMEInterface.isChineseIME(type) ? Integer.parseInt(chosen) : keyboardType);
    }

    /** The keyboard the quick settings chose: 1 the phone keypad, 2 the full keyboard. */
    public final void setKeyboardMode(int keyboard) {
        setImeType(imeType, keyboard);
    }

    /** The keyboard type (IME_KEYBOARD_*) the keyboard switch shows for an input type: the current one, else the one last chosen for it. */
    public final int resolveImeType(int kind) {
        int[] types = sessionState.settings.landscape ? sessionState.settings.landscapeTypes : sessionState.settings.portraitTypes;
        if (kind == imeType || types[IMEInterface.getIMEIndexByType(kind)] == 0) {
            return keyboardType;
        }
        return types[IMEInterface.getIMEIndexByType(kind)];
    }

    public final int getCurrentKeyboardType() {
        return keyboardType;
    }

    public final int getKeyboardType() {
        return imeMode;
    }

    public final int getInputType() {
        return imeType;
    }

    public final int getCurrentImeType() {
        return imeType;
    }

    public final int getVoiceResultsAdapter() {
        return imeType;
    }

    public final boolean hasSelection() {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return false;
        }
        CharSequence selected = ic.getSelectedText(0);
        return selected != null && selected.length() > 0;
    }

    public static boolean isAltKeyPressed(SogouIME ime) {
        return ime.altPressed;
    }

    /** Starts selecting: the shift key is held for the edit panel's arrow keys. */
    public final void pressAltKey() {
        altPressed = true;
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
        }
    }

    public final void releaseModifiers() {
        if (altPressed) {
            altPressed = false;
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
            }
        }
    }

    /** Key sound and vibration of a key press, as the settings ask. */
    public final void playKeyFeedback(int keyCode) {
        if (soundOn) {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) {
                audio.playSoundEffect(keyCode == -5 ? AudioManager.FX_KEYPRESS_DELETE
                        : keyCode == 32 ? AudioManager.FX_KEYPRESS_SPACEBAR : AudioManager.FX_KEYPRESS_STANDARD,
                        soundVolume < 0 ? -1 : audio.getStreamMaxVolume(AudioManager.STREAM_RING) * (soundVolume / 5f) * 0.1f);
            }
        }
        if (vibrateOn) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(vibrateLevel > 0 ? vibrateLevel * 10 : 20);
            }
        }
    }

    public final void setSoundVolume(int volume) {
        soundVolume = volume;
        soundOn = volume > 0;
    }

    public final void setVibrateLevel(int level) {
        vibrateLevel = level;
        vibrateOn = level > 0;
    }

    public final void onKeyRepeatCount(int keyCode) {
        keyRepeatCount++;
    }

    public final boolean canCommitKey(KeyState keyState) {
        return composingInfo.isEmpty();
    }

    /**
     * The release of a key the keyboard already sent on press (pinyin letters and digits): the
     * composing text and candidates the engine now holds are shown.
     */
    public final void commitKeyState(KeyState keyState) {
        updateFromEngine();
        updateCandidateViews();
    }

    public final void markKeyboardDrawn() {
        keyboardDrawn = true;
    }

    public final void clearKeyboardDrawn() {
        keyboardDrawn = false;
    }

    public final void scheduleDelayedUpdate() {
        messageHandler.sendEmptyMessageDelayed(MSG_UPDATE_VIEWS, 50L);
    }

    public final boolean isKeyboardLocked() {
        return keyboardLocked;
    }

    public final boolean isFullscreenInput() {
        return isFullscreenMode();
    }

    public final boolean isInitialized() {
        return isInitialized;
    }

    public final void setCloudResultPending(boolean pending) {
        cloudResultPending = pending;
    }

    public final void onCloudCandidateRequest(boolean start) {
        cloudInputPending = start;
    }

    public static void applyCloudState(SogouIME ime, int state, Context context) {
        cloudEnabled = state != 0;
        cloudInputPending = false;
        if (ime.imeInterface != null) {
            ime.imeInterface.setParameter(IMEInterface.IME_PARAM_CLOUD, state);
        }
    }

    public final void requestCloudRefresh() {
        cloudRequestTime = System.currentTimeMillis();
        messageHandler.post(new Runnable() {
            public void run() {
                showCloudResult();
            }
        });
    }

    public final void requestCloudStart() {
        cloudRetryCount++;
    }

    public final void requestCloudSync() {
        cloudRequestTime = 0;
    }

    /** The cloud word floats above the candidate bar in its popup; a tap commits it. */
    private unnamed.CloudPopupWindow cloudPopup;

    private void createCloudView() {
        cloudPopup = new unnamed.CloudPopupWindow(this, candidateContainer);
        CandidateCloudView view = cloudPopup.getCloudView();
        view.setCandidateViewListener(new unnamed.CloudInputListener(this));
        view.setPopupParent(candidateContainer);
        view.setCandidateId(21);
        keyboardManager.registerObserver(view);
        view.update(keyboardManager, null);
        candidateContainer.setCloudView(view);
    }

    /**
     * With cloud input on, the engine's cloud stream of the pinyin being composed goes to the
     * cloud (sogou.action.upload.cloudinput); requestCloudRefresh shows the reply.
     */
    private void requestCloudInput() {
        if (!cloudEnabled || cloudPopup == null || composingInfo.isEmpty() || !IMEInterface.isChineseIME(imeType)) {
            return;
        }
        imeInterface.resetCloudInput();
        cloudPopup.scheduleHide();
        if (imeInterface.getCloudStream()) {
            Intent intent = new Intent("sogou.action.upload.cloudinput");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }

    /** The engine reads the cloud's reply; its first word shows in the cloud view. */
    private void showCloudResult() {
        if (cloudPopup == null || !cloudEnabled || composingInfo.isEmpty() || !imeInterface.getCloudResult()) {
            return;
        }
        String word = imeInterface.getCloudWord().get(0).toString();
        CandidateCloudView view = cloudPopup.getCloudView();
        view.setCloudState(2);
        view.setContentWidth(candidateContainer.getWidth());
        view.fitsContent(word);
        cloudPopup.clearText();
        cloudPopup.showCandidates(word);
    }

    public final void onNetworkStateChanged() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkConnected = cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public final void scheduleDictUpgrade() {
        messageHandler.sendMessage(messageHandler.obtainMessage(41));
    }

    public final void updateFrequencySetting() {
        messageHandler.sendMessage(messageHandler.obtainMessage(40, 1, 0));
    }

    /** Asks AutoUpgradeReceiver for a check: no action upgrades the dictionary when due. */
    private void sendUpgradeCheck(String action) {
        Intent intent = new Intent();
        intent.setClass(this, com.sohu.inputmethod.settings.AutoUpgradeReceiver.class);
        if (action != null) {
            intent.setAction(action);
        }
        sendBroadcast(intent);
    }

    // ---------------------------------------------------------------- settings dialog

    public static int getCurrentSettingValue(SogouIME ime) {
        return ime.currentSettingValue;
    }

    public static void applyChoice(SogouIME ime, int which) {
        ime.currentSettingValue = which;
    }

    public static void applySettingChange(SogouIME ime) {
        ime.readSettings();
    }

    public static void updateCachedSetting(SogouIME ime) {
        ime.readSettings();
    }

    public static void updateCandidateLayout(SogouIME ime) {
        if (ime.candidateContainer != null) {
            ime.applyCandidateTheme();
            ime.candidateContainer.requestLayout();
        }
    }

    public static void updateComposingState(SogouIME ime) {
        ime.updateCandidateViews();
    }

    // ---------------------------------------------------------------- hardware keyboard

    /** State of the physical shift, alt and sym keys (pressed, one-shot, locked). */
    private long hardMetaState;

    /**
     * A physical key goes into the engine like a key of the soft keyboard: the keymap chosen in the
     * settings (pref_keymap_file) gives its code, else the key's own character under the shift/alt
     * state; delete goes to the composition while there is one.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        hardMetaState = MyMetaKeyKeyListener.handleKeyDown(hardMetaState, keyCode, event);
        if (getCurrentInputConnection() == null) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_DEL && !composingInfo.isEmpty()) {
            processKey(-5, null, false, 0, 0);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU && inputViewShown) {
            showFunctionMenu();
            return true;
        }
        int meta = MyMetaKeyKeyListener.getMetaState(hardMetaState);
        int code = event.getUnicodeChar(meta);
        String keymap = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.pref_keymap_file), "");
        if (keymap.length() > 0 && new File(keymap).isFile()) {
            HardKeyMapping mapping = KeyMap.getInstance(keymap).getHardKey(keyCode);
            if (mapping != null && appliesTo(mapping, meta)) {
                code = mapping.target;
            }
        }
        if (code == 0) {
            return super.onKeyDown(keyCode, event);
        }
        hardMetaState = MyMetaKeyKeyListener.adjustMetaAfterKeypress(hardMetaState);
        processKey(code, null, false, 0, 0);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        hardMetaState = MyMetaKeyKeyListener.handleKeyUp(hardMetaState, keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    /**
     * A keymap section applies when each condition it sets to 1 holds: *_PRESSED the meta key is on
     * for this keypress (held or pressed once), *_ON it is locked (pressed twice).
     */
    private static boolean appliesTo(HardKeyMapping key, int meta) {
        return (key.shiftPressed == 0 || (meta & KeyEvent.META_SHIFT_ON) != 0)
                && (key.altPressed == 0 || (meta & KeyEvent.META_ALT_ON) != 0)
                && (key.symPressed == 0 || (meta & KeyEvent.META_SYM_ON) != 0)
                && (key.shiftOn == 0 || (meta & (KeyEvent.META_SHIFT_ON << 8)) != 0)
                && (key.altOn == 0 || (meta & (KeyEvent.META_ALT_ON << 8)) != 0)
                && (key.symOn == 0 || (meta & (KeyEvent.META_SYM_ON << 8)) != 0);
    }

    // ---------------------------------------------------------------- voice, handwriting, media

    public static VoiceInput getVoiceInput(SogouIME ime) {
        return ime.voiceInput;
    }

    public static boolean isVoiceInputActive(SogouIME ime) {
        return ime.imeType == IMEInterface.IME_TYPE_VOICE;
    }

    /** The keyboard's horizontal swipe (touch mode 2) moves the cursor only with this on: the move-cursor option. */
    public final boolean isVoiceInputEnabled() {
        return moveCursorOnKb;
    }

    /**
     * Function key 3: the voice panel covers the keyboard in the candidate popup (overlay type
     * 100: a touch beside it stops recording) and recording starts.
     */
    public static void startVoiceInput(SogouIME ime) {
        ime.imeType = IMEInterface.IME_TYPE_VOICE;
        if (ime.voiceInput == null) {
            ime.voiceInput = new VoiceInput(ime, new unnamed.VoiceUiListener(ime));
            ime.voiceInput.setView(ime.createVoiceInputView());
        }
        VoiceInput.getView(ime.voiceInput).setIMEType(ime.sessionState.currentType);
        int width = ime.keyboardContainer.getWidth();
        int height = ime.keyboardContainer.getHeight();
        ime.hidePopupCandidates();
        ime.candidatePopup = new PopupWindow(VoiceInput.getView(ime.voiceInput), width, height);
        if (ime.inputView.getWindowToken() != null) {
            ime.candidatePopup.showAtLocation(ime.inputView, android.view.Gravity.BOTTOM, 0, 0);
        }
        ime.overlayType = 100;
        ime.voiceInput.prepareView();
        ime.voiceInput.updateTheme(width, height);
        ime.voiceInput.start();
    }

    /**
     * The voice panel as VoiceInputView.loadSettings finds it: the top icon, level, microphone and
     * wave images and the progress circle in the middle, the hint line, and the two buttons in a row.
     */
    private com.sohu.inputmethod.voice.VoiceInputView createVoiceInputView() {
        com.sohu.inputmethod.voice.VoiceInputView view = new com.sohu.inputmethod.voice.VoiceInputView(this, null);
        View[] middle = {new ImageView(this), new ImageView(this), new ImageView(this), new ImageView(this), new ProgressBar(this)};
        int[] ids = {R.id.voice_top_iv, R.id.backgroud_image, R.id.voice_image, R.id.voice_wave_image, R.id.voice_progress};
        for (int i = 0; i < ids.length; i++) {
            middle[i].setId(ids[i]);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.addView(middle[i], params);
        }
        TextView hint = new TextView(this);
        hint.setId(R.id.voice_text_left);
        view.addView(hint, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(this);
        for (int id : new int[] {R.id.voice_button, R.id.voice_button_close}) {
            ImageTextButton button = new ImageTextButton(this);
            button.setId(id);
            buttons.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.addView(buttons, buttonParams);
        return view;
    }

    /** Results come on the recogniser's thread; the results dialog opens on the main thread. */
    public final void onVoiceResults(List results) {
        messageHandler.obtainMessage(MSG_VOICE_RESULTS, results).sendToTarget();
    }

    /**
     * The recognised sentences in a list dialog over the keyboard (overlay type 11);
     * VoiceResultsListAdapter commits the tapped one and closes it.
     */
    private void showVoiceResults(List results) {
        if (voiceResultsAdapter == null) {
            voiceResultsAdapter = new VoiceResultsListAdapter(this, this);
            voiceResultsAdapter.setIme(this);
            candidateListView = new ListView(this);
            candidateListView.setAdapter(voiceResultsAdapter);
            AlertDialog dialog = new AlertDialog.Builder(this).setView(candidateListView)
                    .setNegativeButton(R.string.cancel, new unnamed.SpeechDialogClickListener(this)).create();
            dialog.setOnCancelListener(new unnamed.SpeechDialogCancelListener(this));
            dialog.setOnKeyListener(new unnamed.SpeechDialogKeyListener());
            dialog.getWindow().getAttributes().type = android.view.WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            dialog.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            candidateDialog = dialog;
        }
        voiceResultsAdapter.clearResults();
        voiceResultsAdapter.addResults(results);
        candidateDialog.getWindow().getAttributes().token = inputView.getWindowToken();
        overlayType = 11;
        candidateDialog.show();
    }

    public static void releaseVoiceInput(SogouIME ime) {
        ime.releaseVoiceInput(0);
    }

    public final void releaseVoiceInput(int reason) {
        if (voiceInput != null) {
            voiceInput.release();
            hidePopupCandidates();
        }
        voiceInput = null;
        if (imeType == IMEInterface.IME_TYPE_VOICE) {
            imeType = sessionState.savedImeType;
        }
    }

    public static void resetVoiceInputState(SogouIME ime) {
        ime.releaseVoiceInput(0);
    }

    public static VoiceResultsListAdapter getVoiceResultsAdapter(SogouIME ime) {
        return ime.voiceResultsAdapter;
    }

    public static ListView getCandidateListView(SogouIME ime) {
        return ime.candidateListView;
    }

    public static Dialog getCandidateDialog(SogouIME ime) {
        return ime.candidateDialog;
    }

    public final void cancelVoiceDialog() {
        if (candidateDialog != null) {
            candidateDialog.cancel();
        }
    }

    public final void dismissPreview() {
        hidePopupCandidates();
    }

    public final void requestVoiceRefresh() {
        updateCandidateViews();
    }

    public static HandwrittingIME getHandwritingIme(SogouIME ime) {
        return ime.handwritingIme;
    }

    public static GestureWindow getGestureWindow(SogouIME ime) {
        return ime.gestureWindow;
    }

    public static GestureOverlayView getGestureOverlay(SogouIME ime) {
        return ime.gestureOverlay;
    }

    public static void setGestureOverlay(SogouIME ime, GestureOverlayView overlay) {
        ime.gestureOverlay = overlay;
    }

    public static void setGestureOverlayView(SogouIME ime, GestureOverlayView overlay) {
        ime.gestureOverlay = overlay;
    }

    public static AlertDialog getOptionDialog(SogouIME ime) {
        return ime.optionDialog;
    }

    public static AlertDialog getPopupDialog(SogouIME ime) {
        return ime.popupDialog;
    }

    public static int getTouchOffsetY(SogouIME ime) {
        return ime.touchOffsetY;
    }

    public static void setTouchInExtractArea(boolean inArea) {
        touchInExtractArea = inArea;
    }

    public static void traceHandwriting() {
    }

    public static void updateHandwritingWindow(SogouIME ime) {
        if (ime.gestureWindow != null && ime.keyboardView != null) {
            ime.gestureWindow.updateSize(0, ime.keyboardView.getWidth(), ime.keyboardView.getHeight());
        }
    }

    public final void onStartHandwriting() {
        setImeType(IMEInterface.IME_TYPE_HANDWRITING, keyboardType);
    }

    /**
     * Commits a multimedia link between its media tags (the SMS wording when forSms); false when
     * there is no editor.
     */
    public final boolean commitMedia(SogouMedia media, boolean forSms) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null || media == null) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        com.sohu.inputmethod.multimedia.SogouMediaUtilty.generateFromSogouMediaWithOutTag(this, media, text, forSms);
        ic.commitText(text, 1);
        return true;
    }

    public final boolean releaseMedia(SogouMedia media, boolean force) {
        return true;
    }

    public final void refreshMediaState() {
        updateCandidateViews();
    }

    public final void onMultiMediaSent(int retries) {
        refreshFunctionCandidates2();
    }

    public final void onHideUi() {
        refreshFunctionCandidates2();
    }

    /** Text from the QR result screen goes into the editor. */
    public final void commitResultText(String text) {
        finishComposition();
        commitText(text);
    }

    /** A plug-in app's result is committed into the editor. */
    public final void handleAppResult(String packageName, String content) {
        finishComposition();
        commitText(content);
    }

    /** Starts a plug-in app's entry activity for the editor's text. */
    public final void startPlatformApp(String packageName, String value) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, packageName + ".sogouapi.SogouEntryActivity"));
        intent.putExtra("value", value);
        intent.putExtras(buildStatusBundle());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /** The editor's state handed to plug-in apps (beside the plug-in's own "packageName"). */
    public final Bundle buildStatusBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("clientPackageName", clientPackageName);
        bundle.putInt("inputType", inputTypeClass);
        bundle.putInt("actionType", imeActionId);
        return bundle;
    }

    /** Inserts text at the cursor (contacts, QR results). */
    public final void insertText(CharSequence text) {
        commitText(text);
    }

    /**
     * The details of the contacts with this name in a list dialog over the keyboard
     * (ContactPickerPopup); the checked ones are inserted as "name label:value".
     */
    public final void showContactPicker(String name) {
        unnamed.ContactPickerPopup picker = new unnamed.ContactPickerPopup(this, inputView.getWindowToken(), this);
        com.sohu.inputmethod.settings.ContactsDictionary.retrieveAllContacts(this, name, picker.rootGroup, picker.groups);
        picker.rebuildList();
        picker.titleView.setText(name);
        picker.iconView.setImageDrawable(picker.rootGroup.icon);
        picker.dialog.show();
    }

    /** Asks before the learned word at index leaves the user dictionary; OK deletes it. */
    private void showDeleteWordDialog(int index, CharSequence word) {
        popupDialog = new AlertDialog.Builder(this).setTitle(R.string.delete).setMessage(word)
                .setPositiveButton(R.string.ok, new unnamed.DeleteWordClickListener(this, index))
                .setNegativeButton(R.string.cancel, null).create();
        popupDialog.getWindow().getAttributes().type = android.view.WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        popupDialog.getWindow().getAttributes().token = inputView.getWindowToken();
        popupDialog.show();
    }

    /** Drops the composition before an insert: the inserted contact's name stands for the spelling. */
    public final void prepareInsert() {
        clearInputBuffer();
    }

    public static void initSogouMediaTags(Context context) {
        cloudUrlBase = context.getString(R.string.multimedia_literal_image_start);
        cacheDirPath = context.getString(R.string.multimedia_literal_image_end);
        currentInputKey = context.getString(R.string.multimedia_literal_audio_start);
        coreName = context.getString(R.string.multimedia_literal_audio_end);
        cloudKey = "";
        encodingName = "";
    }

    public static void createSogouFolders() {
        new File(Environment.mmsPartDir).mkdirs();
    }

    public final void showSdcardDialog() {
        android.widget.Toast.makeText(this, R.string.msg_without_sd, android.widget.Toast.LENGTH_SHORT).show();
    }

    public final void dismissDialogs() {
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
        if (optionDialog != null && optionDialog.isShowing()) {
            optionDialog.dismiss();
        }
        if (candidateDialog != null && candidateDialog.isShowing()) {
            candidateDialog.dismiss();
        }
        hidePopupCandidates();
        dismissPanels();
    }

    public static boolean isScreenLocked(SogouIME ime) {
        return ime.screenLocked;
    }

    /** Asks AutoUpgradeReceiver to upload the collected location samples (request 22). */
    public static void uploadMapCollectData(SogouIME ime) {
        Intent intent = new Intent("sogou.action.upload.mapcollectdata");
        intent.setPackage(ime.getPackageName());
        ime.sendBroadcast(intent);
    }

    public static Handler getMessageHandler(SogouIME ime) {
        return ime.messageHandler;
    }

    public static void logDebug() {
    }

    public static void debugTrace() {
    }

    public final void flushStatistics() {
        if (statisticsData != null) {
            statisticsData.saveToPreferences();
        }
    }

    private static final int MSG_UPDATE_VIEWS = 10;
    private static final int MSG_VOICE_RESULTS = 46;

    /**
     * Messages of the service: 10 refreshes the candidate views; the daily checks (9 and 40 the
     * dictionary upgrade, 41 the sync, 43 the report) go to AutoUpgradeReceiver.
     */
    private final class MessageHandler extends Handler {
        MessageHandler() {
            super(android.os.Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_VIEWS:
                    updateCandidateViews();
                    break;
                case 9:
                case 40:
                    // network up, or the upgrade settings changed: the dictionary upgrade check
                    sendUpgradeCheck(null);
                    break;
                case 41:
                    sendUpgradeCheck("sogou.action.autosync");
                    break;
                case 43:
                    sendUpgradeCheck("sogou.action.autoupgrade.other");
                    break;
                case 42:
                    if (imeInterface != null) {
                        imeInterface.saveUserDict();
                        TmpUserDict.getInstance(SogouIME.this).recreateDictFile();
                    }
                    saveUserInputs();
                    break;
                case 45:
                    if (collecterTool != null) {
                        collecterTool.start();
                    }
                    break;
                case MSG_VOICE_RESULTS:
                    showVoiceResults((List) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /** What a dismissed candidate dialog goes on with: 1 commits the pending candidate, 2 resumes input. */
    public static final class DialogState {
        public int state;
    }

/**
 * ordinal() follows this declaration order, so reordering or inserting constants changes ordinals.
 */
public enum COLLECT_TYPE {

    PK,
    SC,
    SS,
    SX,
    SP,
    TS,
    SA,
    SY,
    CA
}

/**
 * Unpacks a bundled theme asset into theme_dir through the native ThemeExtract calls.
 */
public static class ExtractSystemTheme {
    /**
     * mode is "<a>x<b>", e.g. "480x800" gives 480 and 800. Without an "x" or with non-numeric
     * parts an exception is thrown, caught and logged, and false is returned.
     */
    static public boolean extract(Context context, String mode, String theme_dir) {
        // Only directories under the custom theme root are wiped before extracting.
        if (theme_dir.contains(Environment.customThemeDir)) {
            File file = new File(theme_dir);
            if (file.exists()) {
                ZipUtil.deleteDir(file);
            }
        }
        InputStream inputStream = null;
        try {
            // Extracting to the default theme directory first clears both it and the install
            // directory.
            if (theme_dir.equals(Environment.themeSogouDir)) {
                ZipUtil.deleteDir(new File(Environment.themeInstallDir));
                ZipUtil.deleteDir(new File(Environment.themeSogouDir));
            }

            String[] pair = mode.split("x");
            inputStream = context.getAssets().open("theme.sga");
            // The whole asset is loaded into memory at the size reported by available().
            byte[] array = new byte[inputStream.available()];
            inputStream.read(array, 0, array.length);
            if (ThemeExtract.nativeOpenThemeData(array, array.length, Integer.valueOf(pair[0]), Integer.valueOf(pair[1]), Environment.deviceMode)) {
                ThemeExtract.nativeSetTargetPath(Environment.appFilesDir + Environment.fileSeparator, theme_dir);
                // A directory left half-written is removed so it is not taken for a complete
                // theme.
                if (!ThemeExtract.nativeBeginExtract()) {//解压失败则删除目录
                    File file = new File(theme_dir);
                    if (file.exists()) {
                        ZipUtil.deleteDir(file);
                    }
                    ThemeExtract.nativeRelease();
                    return false;
                }
                //解压完成后同样返回 false
                return false;
            } else {
                ThemeExtract.nativeRelease();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {//不论结果如何都会直接关流；nativeRelease
            ThemeExtract.nativeRelease();
            StreamUtil.closeStream(inputStream);
        }
        return false;
    }

    /**
     * Same steps as extract(), but from the theme_pc.sga asset, and nothing is deleted before
     * extracting.
     */
    static public boolean extractPCTheme(Context context, String mode, String theme_dir) {
        InputStream open = null;
        try {
            String[] split = mode.split("x");
            open = context.getAssets().open("theme_pc.sga");
            byte[] array = new byte[open.available()];
            // The result is false on every path, so callers must judge success from the target
            // directory.
            open.read(array, 0, array.length);
            if (ThemeExtract.nativeOpenThemeData(array, array.length, Integer.valueOf(split[0]), Integer.valueOf(split[1]), Environment.deviceMode)) {
                ThemeExtract.nativeSetTargetPath(Environment.appFilesDir + Environment.fileSeparator, theme_dir);
                if (!ThemeExtract.nativeBeginExtract()) {
                    File file = new File(theme_dir);
                    if (file.exists()) {
                        ZipUtil.deleteDir(file);
                    }
                    ThemeExtract.nativeRelease();
                    return false;
                }
                //解压完成后同样返回 false
                return false;
            } else {
                ThemeExtract.nativeRelease();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ThemeExtract.nativeRelease();
            StreamUtil.closeStream(open);
        }
        return false;
    }
}

/**
 * Declares no members, so implementing it adds no obligations.
 */
public interface ImeSwitchDialogListener {
}

/**
 * Declares no members, so implementing it adds no obligations.
 */
public interface onConfigurationChangedListener {
}
}
