/*
 * Wraps a native input engine behind one lazily created singleton. getInstance builds it: the
 * constructor calls native_setup, then the dictionaries are copied and opened, then the stroke
 * strings are loaded. An int "mode" packs a keyboard type into bits 16..23 and an IME type into
 * the low byte, and the static helpers build, split and classify these values. Each key sent to
 * the engine returns status bits that are kept in mStatus. Later calls read that status to decide
 * whether to fetch composing text, committed text or another candidate page. Candidates arrive in
 * a shared char buffer as length-prefixed entries; they are split into pooled StringBuilders, and
 * a trailing null marks the end of the list. The cloud section fills byte and char buffers, plus
 * word and correction lists, through native calls.
 */
package com.sohu.inputmethod.engine;

import android.content.Context;

import com.evrovan.inputmethod.luo.CandidatesInfo$CandidatesSource;
import com.evrovan.inputmethod.luo.ComposingInfo$ComposingSource;
import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouAppApplication;
import com.evrovan.inputmethod.luo.SogouIME;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImeConfig;
import unnamed.WordCandidatesSource;
import unnamed.CodeCandidatesSource;
import unnamed.DigitCandidatesSource;
import unnamed.StrokeCandidatesSource;
import unnamed.SogouComposingSource;
import unnamed.DigitsComposingSource;
import unnamed.HandwritingComposingSource;

/**
 * This class provide interface for java code to call native
 */
public class IMEInterface {

    private static final String TAG = "SogouIME API";
    
    private static final int BUFFER_SIZE = 8192;

    private static final boolean DEBUG = false;

    // prepare the environment and load the native engine before anything else
    static {
        // Environment is initialised first because loadIMELibrary reads Environment.dictDir to
        // decide where the library is written and loaded from.
        Environment.initInstance(SogouAppApplication.appContext);
        IMEInterface$DictionaryManager.loadIMELibrary(SogouAppApplication.appContext);
    }

    /* settings */

    public static final int IME_PARAM_NONE = 0;

    public static final int IME_PARAM_ENCODING = 1;

    public static final int IME_PARAM_FUZZY = 2;

    public static final int IME_PARAM_PREDICTION = 3;

    public static final int IME_PARAM_LATIN_SORT = 4;

    public static final int IME_PARAM_EDITING = 5;

    public static final int IME_PARAM_ENABLE_CHT = 6;

    public static final int IME_PARAM_JIANPIN = 7;

    public static final int IME_PARAM_CAPSLOCK = 8;
    
    public static final int IME_PARAM_SENTENCE = 9;

    public static final int IME_PARAM_CLOUD = 10;
    
    public static final int IME_PARAM_HYBRID_MODE = 14;
    
    public static final int IME_PARAM_RARE_WORDS_SHOW = 15;

    public static final int IME_PARAM_PERSON_NAME_MODE = 16;
    
    public static final int IME_PARAM_CONTEXT_AWARE_ADJUST = 17;
    
    public static final int IME_PARAM_LOAD_DUALISTICDICT = 18;
    
    public static final int IME_PARAM_CORRECT = 19;
    
    /* output */

    public static final int IME_COMPOSING_TEXT = 1;

    public static final int IME_CANDIDATE_WORD = 2;

    public static final int IME_CANDIDATE_CODE = 4;

    public static final int IME_CANDIDATE_PAGE = 16;

    public static final int IME_FIRST_PAGE = 64;

    public static final int IME_LAST_PAGE = 32;

    public static final int IME_ASSOCIATE_DONE = 0x47;

    public static final int IME_COMPOSING_DONE = 0x47;

    public static final int IME_PAGE_CHANGED = 18;

    public static final int IME_COMMITTED_TEXT = 8;

    public static final int IME_COMMITTED_DONE = 15;
    
    public static final int HIT_PINYIN_ARC_SYLLABLE = 1;

    public static final int HIT_PINYIN_ARC_OTHER = 2;
    
    public static final int HIT_PINYIN_ARC_END = 32;

    public static final int IME_ARC_MATCH_TYPE = 0;

    public static final int IME_ZUCI_TYPE = 1;
    
    /* input */

    public static final int IME_KEYBOARDS = 2;

    /**
     * IME_KEYBOARDS * 8 is 16, so the mask is 0xFF << 16 = 0x00FF0000, the keyboard byte of a
     * mode.
     */
    public static final int IME_KEYBOARD_MASK = 0xFF << IME_KEYBOARDS * 8;

    public static final int IME_KEYBOARD_MIN = 1;

    /**
     * Equals 0, so a mode whose keyboard byte is zero counts as "any keyboard".
     */
    public static final int IME_KEYBOARD_ANY = IME_KEYBOARD_MIN - 1;

    public static final int IME_KEYBOARD_PHONE = 1;

    public static final int IME_KEYBOARD_QWERTY = 2;

    public static final int IME_KEYBOARD_COMPACT_QWERTY = 3;

    public static final int IME_KEYBOARD_SP_QWERTY = 4;

    public static final int IME_KEYBOARD_SP_PHONE = 5;
    
    public static final int IME_KEYBOARD_CUSTOM = 6;

    public static final int IME_TYPE_MIN = -2;

    /**
     * EDIT is the lowest type at -2. getIMETypeByIndex and getIMEIndexByType offset by this value.
     */
    public static final int IME_TYPE_EDIT = IME_TYPE_MIN;

    public static final int IME_TYPE_DIGIT = -1;

    public static final int IME_TYPE_RAW = 0;

    public static final int IME_TYPE_ENGLISH = 1;

    public static final int IME_TYPE_PINYIN = 2;

    public static final int IME_TYPE_BIHUA = 3;

    public static final int IME_TYPE_HANDWRITING = 4;

    public static final int IME_TYPE_HANDWRITING_FULLSCREEN = 5;
    
    public static final int IME_TYPE_VOICE = 6;
    
    public static final int IME_TYPE_NONE = 0xFF;

    public static final int IME_TYPE_MASK = 0xFF;

    // mode = keyboard type in bits 16..23, IME type in the low byte
    public static final int IME_MODE_RAW = (IME_KEYBOARD_ANY << 16) | IME_TYPE_RAW;

    /**
     * Example: (1 << 16) | 2 = 0x10002 = 65538.
     */
    public static final int IME_MODE_PY_PHONE = (IME_KEYBOARD_PHONE << 16) | IME_TYPE_PINYIN;

    public static final int IME_MODE_PY_QWERTY = (IME_KEYBOARD_QWERTY << 16) | IME_TYPE_PINYIN;

    public static final int IME_MODE_SP_PHONE = (IME_KEYBOARD_SP_PHONE << 16) | IME_TYPE_PINYIN;

    public static final int IME_MODE_SP_QWERTY = (IME_KEYBOARD_SP_QWERTY << 16) | IME_TYPE_PINYIN;

    public static final int IME_MODE_EN_PHONE = (IME_KEYBOARD_PHONE << 16) | IME_TYPE_ENGLISH;

    public static final int IME_MODE_EN_QWERTY = (IME_KEYBOARD_QWERTY << 16) | IME_TYPE_ENGLISH;

    public static final int IME_MODE_BIHUA_PHONE = (IME_KEYBOARD_PHONE << 16) | IME_TYPE_BIHUA;

    /**
     * (6 << 16) | 2 = 0x60002. isQwertyKeyboard counts keyboard 6 as a qwerty keyboard.
     */
    public static final int IME_MODE_PY_CORRECT = (IME_KEYBOARD_CUSTOM << 16) | IME_TYPE_PINYIN;

    public static final int IME_PREDICTION_NONE = 0;

    public static final int IME_PREDICTION_ONCE = 1;

    public static final int IME_PREDICTION_UNLIMITED = -1;

    public static final int MAX_COMPOSING_LENGTH = 512;
    
    public static final int MAX_COMMITPINYIN_LENGTH = 512;

    public static final int IME_CAND_DICT_TYPE_NONE = 0;

    public static final int IME_CAND_DICT_TYPE_SYS = 1;

    public static final int IME_CAND_DICT_TYPE_SYS_USER = 2;

    public static final int IME_CAND_DICT_TYPE_SMILE = 3;

    public static final int IME_CAND_DICT_TYPE_HYBRID = 4;

    public static final int IME_CAND_DICT_TYPE_USER = 5;

    public static final int IME_CAND_DICT_TYPE_CORRECT = 6;

    public static final int IME_CAND_DICT_TYPE_CELL = 7;

    public static final int IME_CAND_DICT_TYPE_CONTACTS = 8;

    public static final int IME_CAND_DICT_TYPE_SENTENCE = 9;

    public static final int IME_CAND_DICT_TYPE_CLOUD = 10;

    public static final int IME_CAND_DICT_TYPE_USER_USER = 11;

    public static final int IME_CAND_DICT_TYPE_EX_USER = 12;

    public static final int IME_CAND_DICT_TYPE_TR_USER = 13;
    
    public static final int IME_CAND_DICT_TYPE_MAX = 15;

    public static final int IME_CAND_INFO_NONE = 0;

    public static final int IME_CAND_INFO_DICT_TYPE = 1;

    public static final int IME_CAND_INFO_LAST_COMMITED_WORD = 2;

    public static final int IME_CAND_INFO_IS_CHINESE_ASSOCIATION = 3;

    public static final int IME_CAND_INFO_IS_PERSON_NAME = 4;

    public static final int IME_COMMIT_ORIGIN = 0;

    public static final int IME_COMMIT_DEFAULT = 1;

    public static final int IME_COMMIT_DIGITS = 2;

    public static final int IME_CAND_DICT_TYPE_PERSON_USER = 14;
    
    public static final int MAX_WORD_LENGTH = 32;

    public static final int MAX_CODE_LENGTH = 16;

    public static final int MAX_CORRECT_RESULT_LENGTH = 128;
    
    /**
     * This is the default for mCapacity, the list size at which paging starts recycling entries.
     * It also sizes mOutputChars at 64 * 16 = 1024 chars.
     */
    public static final int CANDIDATES_CAPACITY = 64;
    
    public static final int MAX_CANDS = 32;

    public static final int TOTAL_IME_NUM = 3;

    /**
     * Latin types span 0..1 (RAW, ENGLISH) and the Chinese cycle spans 2..4 (PINYIN, BIHUA,
     * HANDWRITING). getNextIMEType rotates only within these ranges.
     */
    private static final int IME_TYPE_LATIN_START = 0;

    private static final int IME_TYPE_LATIN_END = IME_TYPE_LATIN_START + 1;

    private static final int IME_TYPE_CHINESE_START = 2;

    private static final int IME_TYPE_CHINESE_END = IME_TYPE_CHINESE_START + 2;

    private static final String EMPTY_TEXT = "";

    public static final int MAX_CODES = 32;

    public static final int IME_INFO_CURSOR_POSITION = 1;

    public static final int IME_INFO_COMMITTED_LENGTH = 2;

    public static final int IME_INFO_CURSOR_LFET_CHAR = 3;

    public static final int IME_INFO_LFET_APOSTROPHE = 4;
    
    public static final int IME_INFO_OFFSET_INPUT_LENGTH = 5;
    
    public static final int HIT_CORRECT_PLACE_FIRST = 256;
    
    public static final int HIT_CORRECT_POS = 128;
    
    public static final int HIT_CORRECT_CACHE = 512;
    
    public static final int HIT_CORRECT_KEY = 4;
    
    private static final int IME_OFFSET_KEYBOARD = 16;

    private static String[] mStrokeArray;

    public boolean mSourceFromSougIME = false;

    /**
     * Shared output buffer for candidates, input text, composing text, commit pinyin and
     * correction results. Each native call overwrites it, so its contents are valid only until the
     * next such call.
     */
    private char[] mOutputChars = new char[CANDIDATES_CAPACITY * 16];

    private char[] mCaFirstWord = new char[CANDIDATES_CAPACITY];

    /**
     * Sized 512 + 16 * (1 + 16 + 2) = 816 bytes. getWordData returns this same array, not a copy.
     */
    private byte[] mOutputBytes = new byte[MAX_COMPOSING_LENGTH + MAX_CODE_LENGTH * (1 + 16 + 2)];

    /**
     * Holds per-character x offsets for getInputTextWithPos. mOutputPosY holds the matching y
     * offsets, and the two are indexed in parallel with mOutputChars.
     */
    private short[] mOutputPosX = new short[MAX_COMPOSING_LENGTH * 2];

    private short[] mOutputPosY = new short[MAX_COMPOSING_LENGTH * 2];

    private int mNativeContext;

    /**
     * Status bits from the last handleInput call. Paging, candidate appending and
     * updateComposingText test them with IME_* masks.
     */
    private int mStatus;

    private int mCapacity = CANDIDATES_CAPACITY;

    /**
     * Position of the current page inside the caller's candidate list. Paging moves it by
     * pageSize, and the two-argument and four-argument handleInput calls reset it to 0.
     */
    private int mLocalOffset = 0;

    public ImeConfig mStringPool = new ImeConfig();

    public CandidatesInfo$CandidatesSource mWordSource = new WordCandidatesSource(this);

    public CandidatesInfo$CandidatesSource mCodeSource = new CodeCandidatesSource(this);

    public CandidatesInfo$CandidatesSource mDigitSource = new DigitCandidatesSource(this);

    public CandidatesInfo$CandidatesSource mStrokeSource = new StrokeCandidatesSource(this);

    /**
     * Static copy buffer, also used by the dictionary manager when it joins split dictionary
     * parts.
     */
    protected static byte[] buf = new byte[BUFFER_SIZE];

    private static IMEInterface mIMEInterface = null;

    public ComposingInfo$ComposingSource mSogouIMEComposingSource = new SogouComposingSource(this);

    public ComposingInfo$ComposingSource mComposingSourceDigits = new DigitsComposingSource(this);

    public ComposingInfo$ComposingSource mHWComposingSource = new HandwritingComposingSource(this);

    public ComposingInfo$ComposingSource mComposingSource;
    
    public String mHWCommitedData;
    
    /**
     * Private, so instances come only from getInstance. native_setup must run before any other
     * native call on the object.
     */
    private IMEInterface() {
        native_setup();
        mComposingSource = mSogouIMEComposingSource;
    }

    /**
     * The IME type is ORed in unshifted, so it should be non-negative. Example: makeIMEMode(2, 1)
     * = 0x20001 = IME_MODE_EN_QWERTY. A negative type such as DIGIT (-1) would set every bit.
     */
    public static final int makeIMEMode(int keyboardType, int ime) {
        return (keyboardType << IME_OFFSET_KEYBOARD) | ime;
    }

    public static final int makeIMEModeByKeyboard(int keyboardType, int mode) {
        return makeIMEMode(keyboardType, getIMEType(mode));
    }

    public static final int makeIMEModeByIME(int imeType, int mode) {
        return makeIMEMode(getKeyboardType(mode), imeType);
    }

    /**
     * Example: 0x20001 >> 16 = 2, which masks to 2 (QWERTY). The shift is arithmetic, so a
     * negative mode yields 0xFF.
     */
    public static int getKeyboardType(int keyMode) {
        return ((keyMode >> IME_OFFSET_KEYBOARD) & IME_TYPE_MASK);
    }

    public static boolean isPhoneKeyboard(int keyMode) {
        return getKeyboardType(keyMode) == IME_KEYBOARD_PHONE
                || getKeyboardType(keyMode) == IME_KEYBOARD_SP_PHONE;
    }

    public static boolean isQwertyKeyboard(int keyMode) {
        return getKeyboardType(keyMode) == IME_KEYBOARD_QWERTY
                || getKeyboardType(keyMode) == IME_KEYBOARD_CUSTOM
                || getKeyboardType(keyMode) == IME_KEYBOARD_SP_QWERTY;
    }

    public static final boolean isSpKeyboard(int keyboard) {
        return getKeyboardType(keyboard) == IME_KEYBOARD_SP_PHONE
                || getKeyboardType(keyboard) == IME_KEYBOARD_SP_QWERTY;
    }

    public static boolean isCompactQwertyKeyboard(int keyMode) {
        return getKeyboardType(keyMode) == IME_KEYBOARD_COMPACT_QWERTY;
    }

    public static boolean isAnyKeyboard(int keyMode) {
        return getKeyboardType(keyMode) == IME_KEYBOARD_ANY;
    }

    public static final int getIMEType(int mode) {
        return mode & IME_TYPE_MASK;
    }

    /**
     * Only the low 16 bits are tested. The result is true for any positive value except
     * IME_TYPE_VOICE. Example: IME_MODE_PY_PHONE 0x10002 gives 2, which is true. IME_MODE_RAW
     * gives 0, which is false.
     */
    public static final boolean isPredictionOn(int mode) {
        mode &= 0xFFFF;
        return mode > IME_PREDICTION_NONE && mode != IME_TYPE_VOICE;
    }

    public static final boolean isAlphabetMode(int imeType) {
        // True for RAW and every type above it. EDIT (-2) and DIGIT (-1) are excluded.
        return imeType >= 0;
    }

    public static final boolean isVoiceInputType(int imeType) {
        return imeType == IME_TYPE_VOICE;
    }
    
    public static final boolean isLatinIME(int imeType) {
        return imeType >= IME_TYPE_LATIN_START && imeType <= IME_TYPE_LATIN_END;
    }

    public static final boolean isChineseIME(int imeType) {
        // Covers types 2 through 5, so both handwriting types count as Chinese. VOICE (6) does
        // not.
        return imeType >= IME_TYPE_CHINESE_START && imeType <= IME_TYPE_HANDWRITING_FULLSCREEN;
    }

    public static final boolean isEnglishIME(int imeType) {
        return imeType == IME_TYPE_ENGLISH;
    }

    public static final boolean isPinyinIME(int imeType) {
        return imeType == IME_TYPE_PINYIN;
    }

    public static final boolean isBihuaIME(int imeType) {
        return imeType == IME_TYPE_BIHUA;
    }

    public static final boolean isHandwritingIME(int imeType) {
        return imeType == IME_TYPE_HANDWRITING || imeType == IME_TYPE_HANDWRITING_FULLSCREEN;
    }

    public static final boolean isDigitIME(int imeType) {
        return imeType == IME_TYPE_DIGIT;
    }

    public static final boolean supportHardKeyboard(int imeType) {
        switch (imeType) {
            case IMEInterface.IME_TYPE_PINYIN:
            case IMEInterface.IME_TYPE_BIHUA:
            case IMEInterface.IME_TYPE_ENGLISH:
                return true;
            default:
                return false;
        }
    }

    public static final boolean hasCandidateCodeViewIMEType(int imeType) {
        return (imeType == IME_TYPE_PINYIN || imeType == IME_TYPE_RAW
                || imeType == IME_TYPE_ENGLISH || imeType == IME_TYPE_BIHUA || imeType == IME_TYPE_DIGIT);
    }

    /**
     * Latin types toggle 0 -> 1 -> 0 and Chinese types cycle 2 -> 3 -> 4 -> 2. Every other type,
     * including full-screen handwriting, voice and negative types, falls back to IME_TYPE_RAW.
     */
    public static final int getNextIMEType(int imeType) {
        if (imeType >= IME_TYPE_LATIN_START && imeType <= IME_TYPE_LATIN_END) {
            return getNextIMEType(imeType, IME_TYPE_LATIN_START, IME_TYPE_LATIN_END);
        } else if (imeType >= IME_TYPE_CHINESE_START && imeType <= IME_TYPE_CHINESE_END) {
            return getNextIMEType(imeType, IME_TYPE_CHINESE_START, IME_TYPE_CHINESE_END);
        }
        return IME_TYPE_RAW;
    }

    /**
     * Wraps around inside [min, max]. Example: current 4, min 2, max 4 gives (4 - 2 + 1) % 3 + 2 =
     * 0 + 2 = 2.
     */
    public static final int getNextIMEType(int current, int min, int max) {
        return ((current - min + 1) % (max - min + 1)) + min;
    }

    /**
     * Only four modes have names. Any other mode, including the shuangpin, bihua and correction
     * modes, gets the fallback string.
     */
    public static String getModeText(int mode) {
        String str;
        switch (mode) {
            case IME_MODE_EN_PHONE:
                str = "IME_MODE_EN_PHONE";
                break;
            case IME_MODE_EN_QWERTY:
                str = "IME_MODE_EN_QWERTY";
                break;
            case IME_MODE_PY_PHONE:
                str = "IME_MODE_PY_PHONE";
                break;
            case IME_MODE_PY_QWERTY:
                str = "IME_MODE_PY_QWERTY";
                break;
            default:
                str = "Oooooooooooooops!!!!!!!!!!";
        }
        return str;
    }

    public static String getIMETypeText(int imeType) {
        String str;
        switch (imeType) {
            case IME_TYPE_EDIT:
                str = "IME_TYPE_EDIT";
                break;
            case IME_TYPE_DIGIT:
                str = "IME_TYPE_DIGIT";
                break;
            case IME_TYPE_RAW:
                str = "IME_TYPE_RAW";
                break;
            case IME_TYPE_ENGLISH:
                str = "IME_TYPE_ENGLISH";
                break;
            case IME_TYPE_PINYIN:
                str = "IME_TYPE_PINYIN";
                break;
            case IME_TYPE_BIHUA:
                str = "IME_TYPE_BIHUA";
                break;
            case IME_TYPE_HANDWRITING:
                str = "IME_TYPE_HANDWRITING";
                break;
            case IME_TYPE_HANDWRITING_FULLSCREEN:
                str = "IME_TYPE_HANDWRITING_FULLSCREEN";
                break;
            default:
                str = "UNKNOW";
        }
        return str;
    }

    /**
     * Static and synchronized on the class, so at most one instance is built. context is used only
     * by the call that creates the instance: dictionaries are copied and opened, and the stroke
     * names are loaded. Later calls ignore it.
     */
    public static synchronized IMEInterface getInstance(Context context) {
        if (mIMEInterface == null) {
            mIMEInterface = new IMEInterface();
            IMEInterface$DictionaryManager.openDictionary(context, mIMEInterface);
            getStrokeType(context);
        }
        return mIMEInterface;
    }

    private static void getStrokeType(Context c) {
        // appendCandidateStroke iterates this array, so it relies on getInstance having run first.
        mStrokeArray = c.getResources().getStringArray(R.array.stroke_type);
    }
    
    /**
     * Releases the native side and drops the reference. The next getInstance repeats native_setup,
     * the dictionary copy and open, and the stroke loading.
     */
    public static synchronized void releaseInstance() {
        if (mIMEInterface != null) {
            mIMEInterface.release();
        }
        mIMEInterface = null;
    }

    public void setDeviceParams() {
        // Maps the boolean device flag to 1 when true and 2 when false before passing it to the
        // native side with the scale value.
        int deviceMode = Environment.deviceMode ? 1 : 2;
        setDeviceParamsNative(deviceMode, Environment.fractionBase);
    }

    public void setPool(ImeConfig pool) {
        mStringPool = pool;
    }

    public void setCapacity(int capacity) {
        mCapacity = capacity;
    }

    /**
     * The native mode is changed only when isPredictionOn accepts the value. Otherwise 0 is
     * returned and the engine keeps its previous mode; for example, IME_MODE_RAW never reaches
     * setModeNative.
     */
    public final int setMode(int mode) {
        int status = 0;
        if (isPredictionOn(mode)) {
            status = setModeNative(mode);
        }
        return status;
    }

    /**
     * For key code -221 the native status is discarded and the previous mStatus is returned. Every
     * call resets mLocalOffset, because new input makes the old page position meaningless.
     */
    public int handleInput(int keyCode, int keyState) {
        final int status = handleInputNative(keyCode, keyState);
        if (keyCode != -221) {
            mStatus = status;
        }
        mLocalOffset = 0;
        return mStatus;
    }

    public int handleInput(int keyCode, int keyState, int x, int y) {
        final int status = handleInputNative(keyCode, keyState, (short) x, (short) y);
        if (keyCode != -221) {
            mStatus = status;
        }
        mLocalOffset = 0;
        return mStatus;
    }

    /**
     * Unlike the key-based overloads, this one always stores the status and leaves mLocalOffset
     * unchanged.
     */
    public int handleInput(char[] data, int length) {
        mStatus = handleInputNative(data, length);
        return mStatus;
    }

    public int refresh() {
        // Goes through handleInput, so the returned status is stored in mStatus and the page
        // offset is reset as well.
        return handleInput(-254, IME_COMPOSING_DONE);
    }

    public int refreshCandidates() {
        return refreshCandidatesNative();
    }

    public int refreshComposing(int keyCode) {
        // Packs IME_COMPOSING_TEXT into the low bits and keyCode into bits 16 and up. Example:
        // keyCode 3 gives 0x30001. Unlike refresh, mLocalOffset is left as it is.
        mStatus = handleInputNative(-254, IME_COMPOSING_TEXT | (keyCode << 16));
        return mStatus;
    }

    public void refreshComposingWithoutStatus(int keyCode) {
        handleInputNative(-254, IME_COMPOSING_TEXT | (keyCode << 16));
    }

    /**
     * Steps the engine forward one page per loop pass and advances mLocalOffset by pageSize. It
     * stops when the engine reports neither the word bit nor the page bit, or when the offset runs
     * past the cached list. Only the second stop leaves probable true. It returns how many leading
     * entries were recycled so the caller can shift its own indices. Example: capacity 64, list
     * size 64, pageSize 16, offset 48. The first step reaches offset 64, which is at least 64, so
     * reachedEnd is set. Entries 0..16 are recycled, the offset drops back to 48, and one new page
     * is appended.
     */
    public int handlePageDown(List list, int pageSize) {
        int status;
        boolean reachedEnd = false;
        // The list counts as full once it holds at least mCapacity entries. Only then does a
        // successful page step recycle the oldest page.
        boolean probable = list.size() >= mCapacity;
        // advance until the engine stops paging or the local list is exhausted
        while (true) {
            status = handleInputNative(-222, 0);
            if ((status & (IME_CANDIDATE_WORD | IME_CANDIDATE_PAGE)) == 0) {
                probable = false;
                break;
            }
            mLocalOffset += pageSize;
            if (mLocalOffset >= list.size()) {
                reachedEnd = true;
                break;
            }
        }
        int dropped = 0;
        if (probable) {
            dropped = pageSize;
            mStringPool.recycleRange(list, 0, dropped);
            mLocalOffset -= dropped;
        }
        if (reachedEnd) {// no new page
            final int count = getCandidatesNative(mOutputChars, MAX_CANDS, pageSize,
                    IME_CANDIDATE_WORD);
            splitCandidates(mOutputChars, count, list, list.size());
        }
        // Tests the status from the last loop step, not mStatus. A null is appended as the end
        // marker when the engine reports the last page.
        if ((status & IME_LAST_PAGE) != 0) {
            addNullCand(list);
        }
        return dropped;
    }

    /**
     * Mirrors handlePageDown using key -223. The offset moves back by pageSize until it drops
     * below 0, and then a freshly fetched page is inserted at index 0. When the list is already
     * more than mCapacity - pageSize long, the tail page is recycled and the offset is moved
     * forward by pageSize.
     */
    public int handlePageUp(List list, int pageSize) {
        boolean reachedStart = false;
        boolean probable = list.size() > mCapacity - pageSize;
        // move back until the engine stops paging or the local list is exhausted
        while (true) {
            if ((handleInputNative(-223, 0) & (IME_CANDIDATE_WORD | IME_CANDIDATE_PAGE)) == 0) {
                probable = false;
                break;
            }
            mLocalOffset -= pageSize;
            if (mLocalOffset < 0) {
                reachedStart = true;
                break;
            }
        }
        int dropped = 0;
        if (probable) {
            // Rounds the list size up to a multiple of pageSize, which holds only when pageSize is
            // a power of two. Example: size 50, pageSize 16 gives (50 + 15) & ~15 = 64, so
            // dropStart is 48 and entries 48..50 are recycled.
            int dropEnd = ((list.size() + pageSize - 1) & ~(pageSize - 1));
            int dropStart = dropEnd - pageSize;
            dropped = pageSize;
            mStringPool.recycleRange(list, dropStart, list.size());
            mLocalOffset += dropped;
        }
        if (reachedStart) {// no new page
            int count = getCandidatesNative(mOutputChars, MAX_CANDS, pageSize,
                    IME_CANDIDATE_WORD);
            splitCandidates(mOutputChars, count, list, 0);
        }
        return dropped;
    }

    /**
     * Returns the shared mOutputBytes array, which is refilled on each call, so callers must copy
     * anything they keep.
     */
    public byte[] getWordData() {
        getWordData(mOutputBytes);
        return mOutputBytes;
    }

    /**
     * dst is cleared first. A native count of zero or less yields -1 and leaves dst empty.
     */
    public int getInputText(StringBuilder dst) {
        dst.setLength(0);
        int count = getInputTextNative(mOutputChars);
        if (count <= 0) {
            // error occurred when get input text
            count = -1;
        } else {
            dst.append(mOutputChars, 0, count);
        }
        return count;
    }

    /**
     * Appends each input char as a Short without clearing dst. A negative native count adds
     * nothing and is returned unchanged.
     */
    public int getInputText(ArrayList dst) {
        int strlen = getInputTextNative(mOutputChars);
        for (int i = 0; i < strlen; i++) {
            dst.add(Short.valueOf((short) mOutputChars[i]));
        }
        return strlen;
    }

    /**
     * Adds three Shorts per input character: the char, then its x offset, then its y offset. If
     * the three native lengths differ, nothing is added and 0 is returned.
     */
    public int getInputTextWithPos(ArrayList dst) {
        int strlen = getInputTextNative(mOutputChars);
        int lenX = getInputTextRelativeXNative(mOutputPosX);
        int lenY = getInputTextRelativeYNative(mOutputPosY);
        if (strlen != lenX || strlen != lenY) {
            return 0;
        }
        for (int i = 0; i < strlen; i++) {
            dst.add(Short.valueOf((short) mOutputChars[i]));
            dst.add(Short.valueOf(mOutputPosX[i]));
            dst.add(Short.valueOf(mOutputPosY[i]));
        }
        return strlen;
    }

    /**
     * Same convention as getInputText: dst is cleared, and a native result of zero or less becomes
     * -1 with dst left empty.
     */
    public int getUnCommittedText(StringBuilder dst) {
        dst.setLength(0);
        int lastPinyinLength = getUnCommittedText(mOutputChars);
        if (lastPinyinLength <= 0) {// error occurred
            lastPinyinLength = -1;
        } else {// have last Pinyin
            dst.append(mOutputChars, 0, lastPinyinLength);
        }
        return lastPinyinLength;
    }

    public void getNextSuggestKey_EN(char[] nodeBelow) {
        getNextSuggestKeyEN(nodeBelow);
    }

    /**
     * Each code gets at most MAX_CODE_LENGTH chars in the native buffer. A null end marker follows
     * when fewer than maxCount came back or the stored status has the last-page bit. Example:
     * maxCount 10 and count 7 appends 7 codes plus null. A count of 0 appends nothing at all.
     */
    public final int appendCandidateCodes(List list, int maxCount) {
        int count = getCandidatesNative(mOutputChars, MAX_CODE_LENGTH, maxCount, IME_CANDIDATE_CODE);
        splitCandidates(mOutputChars, count, list, list.size());
        if (count > 0 && (count < maxCount || (mStatus & IME_LAST_PAGE) != 0)) {
            addNullCand(list);
        }
        return count;
    }

    /**
     * Same as appendCandidateCodes, but the native buffer is read with the per-word capacity
     * MAX_CANDS and the word type.
     */
    public final int appendCandidateWords(List list, int maxCount) {
        int count = getCandidatesNative(mOutputChars, MAX_CANDS, maxCount, IME_CANDIDATE_WORD);
        splitCandidates(mOutputChars, count, list, list.size());
        if (count > 0 && (count < maxCount || (mStatus & IME_LAST_PAGE) != 0)) {
            addNullCand(list);
        }
        return count;
    }

    /**
     * The full input text becomes the single candidate at index 0, followed immediately by the
     * null end marker.
     */
    public final int appendCandidateDigits(List list, int maxCount) {
        int count = 0;
        final StringBuilder dst = new StringBuilder();
        count = getInputText(dst);
        if (count > 0) {
            list.add(0, dst.toString());
            addNullCand(list);
        }
        return count;
    }

    /**
     * Appends every stroke name loaded by getInstance, then the null marker. It returns the name
     * count, not counting the marker.
     */
    public final int appendCandidateStroke(List list, int maxCount) {
        for (String codesType : mStrokeArray) {
            list.add(codesType);
        }
        addNullCand(list);
        return mStrokeArray.length;
    }

    /**
     * Routes native composing output into one of two builders and clears the other. A
     * committed-text status wins over a composing-text status, and committed text goes into
     * codeHintSB. When mStatus is 0 and the imported service class's static instance reports a
     * locked keyboard, the composing text is refreshed into compsingTextSB.
     */
    public final void updateComposingText(StringBuilder compsingTextSB, StringBuilder codeHintSB) {
        if (mStatus == 0 && SogouIME.instance != null) {
            if (SogouIME.instance.isKeyboardLocked()) {
                updateComposing(compsingTextSB);
                codeHintSB.setLength(0);
            }
        }
        if ((mStatus & IME_COMMITTED_TEXT) != 0) {
            updateComposing(codeHintSB);
            compsingTextSB.setLength(0);
        } else if ((mStatus & IME_COMPOSING_TEXT) != 0) {
            updateComposing(compsingTextSB);
            codeHintSB.setLength(0);
        }
    }
    
    private void updateComposing(StringBuilder dst) {
        int composingLength = 0;
        dst.setLength(0);
        // Reads at most MAX_COMPOSING_LENGTH chars. A zero or negative length leaves dst empty.
        composingLength = getComposingTextNative(mOutputChars, MAX_COMPOSING_LENGTH);
        if (composingLength > 0) {
            dst.append(mOutputChars, 0, composingLength);
        }
    }

    public int updateCommitWordPinyin(StringBuilder dst) {
        int pinyinLength = 0;
        dst.setLength(0);
        // Same pattern as updateComposing, capped at MAX_COMMITPINYIN_LENGTH, but the raw native
        // length is returned, including a negative one.
        pinyinLength = getCommitWordPinyinNative(mOutputChars, MAX_COMMITPINYIN_LENGTH);
        if (pinyinLength > 0) {
            dst.append(mOutputChars, 0, pinyinLength);
        }
        return pinyinLength;
    }

    public void reset() {
        // Clears the Java-side status before resetting the engine, so updateComposingText and the
        // append methods see no pending text or last-page bit.
        mStatus = 0;
        resetNative();
    }

    private void addNullCand(List list) {
        // A null entry is the end-of-candidates marker that the paging and append methods add
        // after the final entry.
        list.add(null);
    }

    // each candidate is stored as a length char followed by its chars
    private void splitCandidates(char[] data, int count, List list, int where) {
        try {
            int i, param, length;
            int step = 0;
            StringBuilder word = null;
            for (i = param = 0; i < count; i++) {
                length = data[param];
                if (length > 0) {
                    word = mStringPool.obtainBuilder();
                    word.append(data, param + 1, length);
                } else {
                    word = null;
                }
                if (word != null) {
                    // The step equals the prefix char plus the copied chars, which is length + 1,
                    // so param lands on the next entry's length char.
                    step = word.length() + 1;
                    list.add(i + where, word);
                } else {
                    step = 1;
                    list.add(i + where, EMPTY_TEXT);
                }
                param += step;
            }
        } catch (IndexOutOfBoundsException e) {
            // stop at malformed data
        }
    }

    /**
     * A negative native count returns -1 and leaves both builders untouched. Otherwise the
     * builders are cleared and filled from the buffer.
     */
    public int getCorrectResult(StringBuilder corrected, StringBuilder raw) {
        int count = getCorrectResultNative(mOutputChars, MAX_CORRECT_RESULT_LENGTH);
        if (count < 0 || mOutputChars == null) {
            count = -1;
        } else {
            splitCorrectResult(mOutputChars, corrected, raw);
        }
        return count;
    }

    /**
     * Text before the first comma goes to corrected and everything after it goes to raw. Later
     * commas are dropped. Scanning stops at a NUL char or after 128 chars. Example: "ab,xy" gives
     * corrected "ab" and raw "xy".
     */
    private void splitCorrectResult(char[] data, StringBuilder corrected, StringBuilder raw) {
        corrected.setLength(0);
        raw.setLength(0);
        for (int i = 0, j = MAX_CORRECT_RESULT_LENGTH, flag = 0; i < j && data[i] != '\0'; i++) {
            if (data[i] == ',') {// split flag
                flag = 1;
            } else if (flag != 0) {
                raw.append(data[i]);
            } else {
                corrected.append(data[i]);
            }
        }
    }

    public native int getHaveCoreMijiInfo();

    public boolean haveCoreMijiInfo() {
        // Only a native result of exactly 1 counts as true.
        return getHaveCoreMijiInfo() == 1;
    }

    @Override
    protected void finalize() {
        // Runs when the object is garbage collected. releaseInstance only drops the static
        // reference, so this happens after no other references remain.
        native_finalize();
    }

    /**
     * Looks for a NUL within the 64-char mCaFirstWord buffer. If no terminator is found, or the
     * word is empty, -1 is returned and dst is not touched. Otherwise dst receives the word and
     * the native result is returned.
     */
    public int getFirstCandBeforeCaAdjust(StringBuilder dst) {
        int result = getFirstCandBeforeCaAdjust(mCaFirstWord);
        int strlen = 0;
        while (strlen < mCaFirstWord.length) {
            if (mCaFirstWord[strlen] == '\0') {
                break;
            }
            strlen++;
        }
        if (strlen >= mCaFirstWord.length) {// no terminator found
            strlen = -1;
        }
        if (strlen <= 0) {
            result = -1;
        } else {
            dst.setLength(0);
            dst.append(mCaFirstWord, 0, strlen);
        }
        return result;
    }

    public boolean isContextAwareAdjust(int position) {
        return isContextAwareAdjustCandidate(position) != 0;
    }

    // //////////// cloud input //////////
    public final int MAX_CLOUD_INPUT_LENGTH = 512;

    public final int MAX_CLOUD_OUTPUT_LENGTH = 512;

    public final int IME_NO_CLOUD = -4;

    public final int IME_OK = 0;

    public final int IME_ERROR = -1;
    
    /**
     * Static and shared by all instances. It is set from the first two bytes written by
     * getCloudParameter, and getCloudCacheResult requires it to be positive.
     */
    public static int mCloudUploadLen = -1;
    
    /**
     * Length of the reply stored in mCloudOutputBytes. It is -1 after resetCloudInput, which makes
     * getCloudResult return false.
     */
    public static int mCloudDownLen = -1;
    
    private byte[] mCloudInputBytes = null;

    public byte[] mCloudOutputBytes = null;

    private char[] mOutputCloudChars = null;
    
    private List mCloudWord = null;

    private List mCloudCorrect = null;
    
    /**
     * Allocates each missing cloud buffer and list, keeping any that already exist, then turns the
     * engine's cloud parameter on. It does nothing when the singleton field is null.
     */
    public void initCloudInput() {
        if (mIMEInterface != null) {
            if (mCloudInputBytes == null) {
                mCloudInputBytes = new byte[MAX_CLOUD_INPUT_LENGTH];
            }
            if (mCloudOutputBytes == null) {
                mCloudOutputBytes = new byte[MAX_CLOUD_OUTPUT_LENGTH];
            }
            if (mOutputCloudChars == null) {
                mOutputCloudChars = new char[MAX_COMPOSING_LENGTH * 2];
            }
            if (mCloudWord == null) {
                mCloudWord = new ArrayList();
            }
            if (mCloudCorrect == null) {
                mCloudCorrect = new ArrayList();
            }
            setParameter(IME_PARAM_CLOUD, 1);
        }
    }
    
    /**
     * Drops every cloud buffer and list and turns the cloud parameter off. After this,
     * getCloudWord and getCloudCorrect return null until initCloudInput runs again.
     */
    public void destroyCloudInput() {
        if (mIMEInterface != null) {
            if (mCloudInputBytes != null) {
                mCloudInputBytes = null;
            }
            if (mCloudOutputBytes != null) {
                mCloudOutputBytes = null;
            }
            if (mOutputCloudChars != null) {
                mOutputCloudChars = null;
            }
            if (mCloudWord != null) {
                mCloudWord = null;
            }
            if (mCloudCorrect != null) {
                mCloudCorrect = null;
            }
            setParameter(IME_PARAM_CLOUD, 0);
        }
    }
    
    /**
     * Requires a positive upload length from a prior getCloudStream or getFreedomCloudStream.
     * Native output: char 0 holds n, the next n chars are correction flags, and n NUL-terminated
     * words follow. Example: {2,1,0,'a','b',0,'c',0} gives flags [true,false] and words "ab" and
     * "c".
     */
    public boolean getCloudCacheResult() {
        boolean result = false;
        if (mIMEInterface != null && mOutputChars != null) {
            if (mOutputCloudChars == null) {
                initCloudInput();
            }
            if (mCloudUploadLen > 0) {
                int res = getCloudCacheResult(mCloudInputBytes, mCloudUploadLen, mOutputCloudChars);
                if (res == IME_OK) {
                    final int correctSize = mOutputCloudChars[0];
                    result = spitCloudCorrectData(mCloudCorrect, mOutputCloudChars, correctSize, 1) 
                    && spitCloudResult(mCloudWord, mOutputCloudChars, correctSize, correctSize + 1);
                }
            }
        }
        return result;
    }
    
    // get data which need to upload to cloud server
    public boolean getFreedomCloudStream() {
        boolean result = false;
        if (mIMEInterface == null) {
            result = false;
        } else {
            if (mCloudInputBytes == null) {
                initCloudInput();
            }
            int res = getCloudParameter(mCloudInputBytes, MAX_CLOUD_INPUT_LENGTH); 
            // Any result other than IME_NO_CLOUD is accepted here. getCloudStream accepts only
            // IME_OK and also resets mCloudUploadLen to -1 on failure.
            if (res == IME_NO_CLOUD) {
                result = false;
            } else {
                // Little-endian 16-bit length taken from the first two bytes. Example: bytes 0x10,
                // 0x01 give 0x0110 = 272. It is then capped at 512.
                mCloudUploadLen = (int) (((mCloudInputBytes[0]&0xff) + 
                        ((long)(mCloudInputBytes[1] &0xff) << 8)));
                if (mCloudUploadLen > MAX_CLOUD_INPUT_LENGTH) {
                    mCloudUploadLen = MAX_CLOUD_INPUT_LENGTH;
                }
                result = mCloudUploadLen > 0;
            }
        }
        return result;
    }
    
    // get cloud result
    public boolean getCloudResult() {
        boolean result = false;
        if (mIMEInterface != null && mCloudDownLen >=0) {
            if (mCloudOutputBytes == null || mOutputCloudChars == null) {
                initCloudInput();
            }
            // The reply length is capped at the input-size constant. Both constants are 512, so
            // this also matches the size of mCloudOutputBytes.
            if (mCloudDownLen > MAX_CLOUD_INPUT_LENGTH) {
                mCloudDownLen = MAX_CLOUD_INPUT_LENGTH;
            }
            // Copies exactly mCloudDownLen bytes into a new array for cloudPredict. A length of 0
            // yields an empty array.
            byte[] cloudDownData = new byte[mCloudDownLen];
            System.arraycopy(mCloudOutputBytes, 0, cloudDownData, 0, mCloudDownLen);
            int res = cloudPredict(cloudDownData, mCloudDownLen, mOutputCloudChars);
            if (res == IME_OK) {
                final int correctSize = mOutputCloudChars[0];
                result = spitCloudCorrectData(mCloudCorrect, mOutputCloudChars, correctSize, 1) 
                && spitCloudResult(mCloudWord, mOutputCloudChars, correctSize, correctSize + 1);
            } else {
                result = false;
            }
        }
        return result;
    }
    
    /**
     * Clears list and adds one Boolean per char from where to where + count, true for any non-zero
     * char. It returns false only for a null list, null data or a negative count.
     */
    private boolean spitCloudCorrectData(List list, char[] data, int count, int where) {
        boolean result = true;
        if (list == null || data == null || count < 0) {
            result = false;
        } else {
            list.clear();
            for (int i = where, j =count+where; i< j; i++) {
                if (data[i] > (char)0) {
                    list.add(true);
                } else {
                    list.add(false);
                }
            }
        }
        return result;
    }
    
    // put all strings into list
    private boolean spitCloudResult(List list, char []data, int count, int where) {
        boolean result = false;
        if (list == null || data == null || count < 0) {
            result = false;
        } else {
            list.clear();
            int termLength = 0;
            for (int i = 0, j = where; i < count; i++) {
                StringBuilder word = new StringBuilder(MAX_CLOUD_OUTPUT_LENGTH);
                termLength  = 0;
                for (int k = j; k < MAX_CLOUD_OUTPUT_LENGTH; k++) {
                    if (data[k] != (char)0) {
                        word.append(data[k]);
                        termLength ++;
                    } else {
                        if (termLength > 0) {
                            list.add(word);
                        }
                        j = k + 1;
                        break;
                    }
                }
            }
            return result = list.size() > 0;
        }
        return result;
    }
    
    // reset cloudList for each key down
    public void resetCloudInput() {
        if (mIMEInterface != null) {
            mCloudDownLen = -1;
            if (mCloudWord != null) {
                mCloudWord.clear();
            }
            if (mCloudCorrect != null) {
                mCloudCorrect.clear();
            }
        }
    }
    
    // get data which need to upload to cloud server
    public boolean getCloudStream() {
        boolean result = false;
        if (mIMEInterface == null) {
            result = false;
        } else {
            if (mCloudInputBytes == null) {
                initCloudInput();
            }
            int res = getCloudParameter(mCloudInputBytes, MAX_CLOUD_INPUT_LENGTH); 
            if (res != IME_OK) {
                mCloudUploadLen = -1;
                result = false;
            } else {
                mCloudUploadLen = (int) (((mCloudInputBytes[0]&0xff) + 
                        ((long)(mCloudInputBytes[1] &0xff) << 8)));
                if (mCloudUploadLen > MAX_CLOUD_INPUT_LENGTH) {
                    mCloudUploadLen = MAX_CLOUD_INPUT_LENGTH;
                }
                result = mCloudUploadLen > 0;
            }
        }
        return result;
    }
    
    public byte[] getmCloudInputBytes() {
        return mCloudInputBytes;
    }
    
    public byte[] getCloudOutputBytes() {
        return mCloudOutputBytes;
    }
    
    public List getCloudWord() {
        return mCloudWord;
    }
    
    public List getCloudCorrect() {
        return mCloudCorrect;
    }
    
    /**
     * Native output: chars 0 and 1 form an int, with char 0 as the low 16 bits and char 1 as the
     * high 16 bits. Example: {5,1} gives 0x10005 = 65541. One word follows from index 2.
     * mCloudWord ends as [that int as a String, the word], and the result is true only when both
     * are present.
     */
    public boolean getCloudWhiteDogInfo(int index) {
        boolean result = false;
        if (mIMEInterface != null && mOutputCloudChars != null && index >= 0) {
            int res = getCloudWhiteDogInfo(index, mOutputCloudChars);
            if (res == IME_OK) {
                int wordLength = mOutputCloudChars[0] + ((mOutputCloudChars[1] << 16)&0xFFFF0000);
                boolean wd = spitCloudResult(mCloudWord, mOutputCloudChars, 1, 2);
                mCloudWord.add(0, String.valueOf(wordLength));
                if (wd && mCloudWord.size() == 2) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    // //////////// cloud input ///// end ////

    private static void LOGD(String msg) {
    }
    
    /**
     * Overrides the status that updateComposingText and the append methods consult, without
     * calling the native side.
     */
    public void setStatus(int status) {
        mStatus = status;
    }
    
    public native int getCandidateProbableNumNative();
    
    /**
     * Index i maps to IME type i + IME_TYPE_MIN. Example: "PY" is at index 4, so it maps to 4 - 2
     * = 2 = IME_TYPE_PINYIN.
     */
    public static final CharSequence[] IME_NAMES = new CharSequence[] {
            "EDIT", "12", "AB", "EN", "PY", "BH", "HW", "HWFULL", "VOICE"
    };

    /**
     * A name that does not match returns 0 (IME_TYPE_RAW). Matching uses the array's
     * String.equals, so only a String argument with the same text matches.
     */
    public static final int getIMETypeByName(CharSequence name) {
        int imeType = 0;
        for (int i = 0, j = IME_NAMES.length; i < j; i++) {
            if (IME_NAMES[i].equals(name)) {
                imeType = i + IME_TYPE_MIN;
                break;
            }
        }
        return imeType;
    }

    public static final int getIMETypeByIndex(int idx) {
        return idx + IME_TYPE_MIN;
    }

    public static final int getIMEIndexByType(int imeType) {
        return imeType - IME_TYPE_MIN;
    }

    /**
     * The switch has only a default branch, so every index maps to idx + 1. getKeyboardIndexByType
     * is the inverse.
     */
    public static final int getKeyboardTypeByIndex(int idx) {
        switch (idx) {
            default:
                idx = IME_KEYBOARD_MIN + idx;
        }
        return idx;
    }

    public static final int getKeyboardIndexByType(int keyboardType) {
        switch (keyboardType) {
            default:
                keyboardType = keyboardType - IME_KEYBOARD_MIN;
        }
        return keyboardType;
    }

    public static final int getIMEEngineTypeByIndex(int imeIndex) {
        return imeIndex;
    }

    public native int setParameter(int param, int value);

    public native boolean restorLastWord();

    public native int invalidateCommitWordPinyinNative();
    
    private final native void native_setup();

    private final native void native_finalize();

    private native int setModeNative(int mode);

    public native void release();
    
    /**
     * Instance-synchronized, like saveUserDict and init, so these three never overlap on one
     * object. getInstance locks the class, which is a separate monitor.
     */
    public synchronized native void release(boolean reopen);

    public synchronized native void saveUserDict();

    public native void endSuccessiveInput();

    public native void setDeviceParamsNative(int mobileMode, int scale);

    private native int handleInputNative(int keyCode, int keyState);

    private native int handleInputNative(int keyCode, int keyState, short x, short y);

    private native int refreshCandidatesNative();

    private native int handleInputNative(char[] fragment, int length);

    /**
     * Fills dst with up to limit entries of at most capacity chars each, for the type given by the
     * mask. splitCandidates parses the result as length-prefixed entries.
     */
    private native int getCandidatesNative(char[] dst, int capacity, int limit, int type);

    private native void getWordData(byte[] dst);

    private native void resetNative();

    private native int getInputTextNative(char[] dst);
    
    private native int getInputTextRelativeXNative(short[] dst);

    private native int getInputTextRelativeYNative(short[] dst);

    private native void getNextSuggestKeyEN(char[] nodeBelow);

    private native int getComposingTextNative(char[] dst, int capacity);

    private native int getCommitWordPinyinNative(char[] dst, int capacity);

    private native int getCorrectResultNative(char [] dst, int maxNum);
    
    public native int  getUnCommittedText(char[] dst);
    
    public native int getUnCommittedLengthNative();

    public native int getComposingInfo(int type);

    public native String getResultElementInfo(int type);

    public native String getCoreVersion();
    
    public native int getResultElementType(int type, int subType);

    /**
     * This is the overload openDictionary uses, passing the builtin directory and then the
     * dictionary directory twice.
     */
    public native int open(String builtinDictDir, String privateDictDir, String defaultIdxDir);

    public native int open(String builtinDictDir, String privateDictDir, String defaultIdxDir,
            FileDescriptor[] fdArray, long[] offsetArray, long[] lengthArray);

    public native int deleteWord(int code);

    public native int learnWord(String text, String code, int preference);

    public native int learnWord(byte[] data);

    public synchronized native void init();

    public native boolean isLastPage();

    public native void loadBigramDict();

    public native void releaseBigramDict();

    public native int associate(String word);

    public native boolean importPosCorrectUsrInfoNative(short[] infoInBytes, int infoLen, int index, int languageType, int selectSource);
    
    public native int getFirstCandBeforeCaAdjust(char[] firstWord);
    
    public native int isContextAwareAdjustCandidate(int cand);
    
    public native int getCloudWhiteDogInfo(int infoType, char[] output);
    
    public native int cloudPredict(byte[] cloudInputData, int cloudInputDataLength, char[] cloudOutputData);
    
    public native int getCloudCacheResult(byte[] inPutCache, int len, char[] cache);
    
    public native int getCloudParameter(byte[] cloudInputData, int maxNum);
    
    public native int setHardHBEnable(boolean enable);

    public native int getScelInfo(byte[] path, char[] data);

    public native int buildCellDict(byte[][] cellPathArray, int cellSize, int runNum,
            int symbolFlag, String dictPath, byte[] errorPath);
    
    public native String getTextPinyin(String text);

    public native int getCandidateInfo(int eleNum, int infoType);

    public native void setClientPackageName(String packageName);

	public native int isComposingFullNative();
	
	public native void selectDoubleInputSchemeNative(int mDoubleInputScheme);

}
