/*
 * Runs one voice-input session for the keyboard and tracks it in an integer state: 0 when idle, 1
 * once start() has launched a recognizer, and 3 after showError(). start() creates a fresh
 * recognizer bound to a reusable call listener. onResult() stops recording and stores its text as
 * a pending suffix, which handleResults() then appends to every candidate before trimming the list
 * and passing it to the UiListener. Every visual change goes to the attached VoiceInputView, which
 * may be null, so each use is guarded. stop() ends a session and reports statistics, and release()
 * also drops the view, listener and recognizer.
 */
package com.sohu.inputmethod.voice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.speech.RecognitionService;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.speech.listener.OutsideCallListener;
import com.evrovan.speech.utils.SpeechRecoStatistics;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import com.sohu.inputmethod.ui.KeyboardManager;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.PackageSet;
import unnamed.RecognizerSettings;
import unnamed.VoiceRecordListener;

/**
 * A wrapper class for speech recognition. 
 */
public class VoiceInput implements View.OnClickListener, Observer {
	
    public static boolean enabled = false;

    /**
     * Upper bound on the candidates handleResults passes on; longer result lists are cut to this
     * many.
     */
    private static int maxCandidates = 10;
    /**
     * State values written to the state field; 0, used for idle, has no constant.
     */
    private final static int                STATE_LISTENING  	= 1;
    private final static int                STATE_ERROR    	= 3;

    private static List                     symbolKeys = null;
    private static List                     symbolValues = null;
    /**
     * Filled by setSymbols and never cleared, so entries from earlier calls stay unless a later
     * key overwrites them.
     */
    static private HashMap                  symbolMap = new HashMap();
	
    private Context                         context;
    private VoiceInputView                  view;
    private int                             state;
    private UiListener                      uiListener;
    private String                          lastResult;
    /**
     * Text from onResult waiting to be appended to each candidate in the next handleResults call;
     * empty means nothing is appended.
     */
    private String                          pendingSuffix;
    /**
     * Set by every onResult call, whatever the state, and cleared only by resetResultFlag.
     */
    private boolean                         resultReceived;
    
    private PackageSet                      recommendedPackages;
    private PackageSet                      excludedPackages;
    
    private RecognizerSettings recognizer;

    public interface UiListener {
        public void onCancel();
        public void onResult(String text);
        public void onResultsReceived(List results);
        public void onReset();
        /**
         * Called when the text input session is completed
         */
        public void onStop();
        /**
         * Called when recording has ended and the audio is being recognised; the argument is the
         * session's time stamp.
         */
        public void onRecordFinished(String sessionId);
        /**
         * Called when the view's button asks for a new recording.
         */
        public void restartVoiceInput();
    }
    
    private OutsideCallListener outsideCallListener;
    private TelephonyManager telephonyManager;

    /**
     * Static accessors let other classes read and write this object's private fields; the setters
     * return the value they stored.
     */
    public static int setState(VoiceInput input, int state) {
        input.state = state;
        return state;
    }

    public static Context getContext(VoiceInput input) {
        return input.context;
    }

    public static UiListener getUiListener(VoiceInput input) {
        return input.uiListener;
    }

    public static VoiceInputView getView(VoiceInput input) {
        return input.view;
    }

    public static String getLastResult(VoiceInput input) {
        return input.lastResult;
    }

    public static String setLastResult(VoiceInput input, String lastResult) {
        input.lastResult = lastResult;
        return lastResult;
    }
    
	public final UiListener getUiListener() {
		return uiListener;
	}
    
    public VoiceInput(Context context, UiListener listener) {
    	state = 0;
    	lastResult = "";
        pendingSuffix = "";
        resultReceived = false;
    	
        uiListener = listener;
        this.context = context;

        // The whitespace-separated package list comes from a secure setting, or from the built-in
        // default when the setting is missing.
        String recommendedList = SettingsUtil.getSettingsString(
                context.getContentResolver(),
                "latin_ime_voice_input_recommended_packages",
                "com.android.mms com.google.android.gm com.google.android.talk com.google.android.apps.googlevoice com.android.email com.android.browser ");
        recommendedPackages = new PackageSet();
        // split drops trailing empty strings, so the default's trailing space adds no empty name;
        // leading whitespace in the setting would add one empty entry.
        for (String packageName : recommendedList.split("\\s+")) {
            recommendedPackages.add(packageName);
        }
        
        excludedPackages = new PackageSet();
        excludedPackages.add("com.android.setupwizard");
    }

    public final void updateTheme(int width, int height) {
    	if(view != null) {
    		view.showAudioReady();
    		// The view applies the theme only when this observable is a KeyboardManager.
    		Observable notifier = KeyboardManager.getInstance(context);
    		view.onThemeChanged(notifier, width, height);
    	}
    }

    /**
     * Starts listening for speech input.
     */
    public final void start() {
    	// Clears any suffix left from an earlier session so it is not appended to this session's
    	// results.
    	pendingSuffix = "";

    	// prepare view
    	if(view != null) {
    		view.showListening();
    	}
    	
    	// set up telephone call listener
    	if(outsideCallListener == null) {
    		// Created once and reused across sessions; release() clears it.
    		outsideCallListener = new VoiceRecordListener(this, (byte) 0);
    	}
        // Fetched from the application context so the service lookup does not depend on this
        // object's context.
        telephonyManager = (TelephonyManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
    	
        // start recognizing
        recognizer = new RecognizerSettings("", telephonyManager);
        // A new recognizer is built on every start(), and the shared call listener is attached to
        // each one.
        recognizer.setCallListener(outsideCallListener);
        recognizer.start();
        
        // Set last, so onResult only treats results as current once the recognizer has been
        // started.
        state = STATE_LISTENING;
	}
    
    /**
     * A null argument is ignored and leaves any existing view attached.
     */
    public final void setView(VoiceInputView view) {
    	if(view != null) {
    		this.view = view;
    		this.view.setService(this);
    		// loadSettings looks up child views, so the view must already be inflated before it is
    		// passed in.
    		this.view.loadSettings();
    		// The same id is later used in onThemeChanged to pick the key style for this view.
    		this.view.setCandidateId(10);
    	}
    }
    
    /**
     * Cancels voice input, cleaning up the ui and resetting the state.
     */
    public final void stop() {
    	// Resetting first means an onResult arriving during teardown is no longer treated as part
    	// of a listening session.
    	state = 0;
    	if(recognizer != null) {
    		recognizer.cancel();
    		recognizer.setCallListener(null);
    	}
    	if(uiListener != null) {
    		uiListener.onStop();
    	}
    	if(view != null) {
    		view.showWorking();
    	}

        // A pending -1 error code is recorded as 0 before the statistics are reported.
        if(SpeechRecoStatistics.getInstance().errorCode == -1) {
        	SpeechRecoStatistics.getInstance().errorCode = 0;
        }
        
        SpeechRecoStatistics.getInstance().reportStatistics(context);
    }
    
    public final void resetResultFlag() {
    	 resultReceived = false;
    }
    
    /**
     * Only a call made while listening stops the recorder and stores the suffix; in any state it
     * marks a result as received and leaves the state at 0.
     */
    public final void onResult(String text) {
    	SpeechRecoStatistics.getInstance().clickState = 2;
        resultReceived = true;    	
    	if(state == STATE_LISTENING) {	
	        if(view != null) {
	        	view.showWorking();
	        }
	        if(recognizer != null) {
	        	recognizer.stop();
	        }
	        // handleResults must run after this call for the suffix to reach the candidates.
	        pendingSuffix = text;
	        if(TextUtils.isEmpty(text)) {
				// Empty or null text counts toward one statistic, any other text toward the other.
				++UpgradeDictionary$StatisticsData.getInstance(context).voiceNoSuffixCount;
	        } else {
	        	++UpgradeDictionary$StatisticsData.getInstance(context).voiceSuffixCount;
	        }
        }
    	state = 0;
    }
    
    public final void prepareView() {
    	if(view != null) {
    		view.prepareResources();
    	}
    }
    
	public final void release() {
		// stop() runs first so the session is cancelled and reported before its resources are
		// freed.
		stop();
		if(view != null) {
			view.releaseResources();
			Environment.unbindDrawablesAndRecyle(view);
			view = null;
		}
		
    	// The listener is detached before the recognizer is released so it gets no callbacks
    	// during release.
    	if(recognizer != null) {
    		recognizer.setCallListener(null);
    	}
		if(outsideCallListener != null) {
			((VoiceRecordListener) outsideCallListener).clearBuffer();
			outsideCallListener = null;
		}
		if(recognizer != null) {
			recognizer.release();
		}
		recognizer = null;
	}
	
    /**
     * True only when at least one installed service handles the standard RecognitionService
     * intent.
     */
    public static boolean isRecognitionAvailable(Context context) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(
                new Intent(RecognitionService.SERVICE_INTERFACE), 0);
        return list != null && list.size() != 0;
    }
    
	/**
	 * Shows the message for the given recognition error.
	 */	
    public static void showError(VoiceInput voiceInput, int error, boolean httpDebugInfo) {
        // Starts from the server-error message, which cases 4 and 1 (when httpDebugInfo is true)
        // keep; codes not listed, such as 0 or 9, get the generic error message.
        Context context = voiceInput.context;
        int messageId = R.string.voice_server_error;
        switch (error) {
            case 1:
                if (!httpDebugInfo) {
                    messageId = R.string.voice_too_much_speech;
                }
                break;
            case 2:
                messageId = R.string.voice_network_error;
                break;
            case 3:
                messageId = R.string.voice_audio_error;
                break;
            case 4:
                break;
            case 5:
                messageId = R.string.voice_not_installed;
                break;
            case 6:
                messageId = R.string.voice_speech_timeout;
                break;
            case 7:
                messageId = R.string.voice_no_match;
                break;
            case 8:
                messageId = R.string.voice_recognizer_busy;
                break;
            case 10:
                messageId = R.string.voice_preprocess_error;
                break;
            case 11:
            	messageId = R.string.voice_network_unavailable;
            	break;
            default:
                messageId = R.string.voice_error;
                break;
        }
        String message = context.getString(messageId);
        // The error state is set even when no view is attached; the message itself is posted to
        // the view.
        voiceInput.state = VoiceInput.STATE_ERROR;
        if (voiceInput.view != null) {
	        voiceInput.view.showText(message);
        }
    }
    
	/**
	 * Mutates the caller's list: with suffix "ok" and results ["a","b"], the list becomes
	 * ["aok","bok"] before it is passed on.
	 */
	public static void handleResults(VoiceInput voiceInput, List results) {
		if(results != null) {
			String suffix = voiceInput.pendingSuffix;
			// The suffix is cleared once it is used, so a second call on the same session appends
			// nothing.
			boolean needSuffix = suffix != null && !suffix.equals(""); 
			if(needSuffix) {
				for(int i = 0; i < results.size(); i++) {
					String str = (String)results.get(i);
					results.set(i, str + suffix);
				}			
				voiceInput.pendingSuffix = "";
			}
			
			HashMap map = new HashMap();
			int count = results.size();
			List validResults = results;
			// With 12 results, only the first 10 go to the listener; subList returns a view backed
			// by the original list.
			if(count > maxCandidates) {
				validResults = results.subList(0, maxCandidates);
			}
			
	        // The listener must be set here, since it is called without a null check whenever
	        // results is non-null.
	        voiceInput.uiListener.onResultsReceived(validResults);
		}
		// The view is reset even when results is null.
		if(voiceInput.view != null) {
			voiceInput.view.hideProgress();
			voiceInput.view.showWorking();
		}
	}
    
	public static boolean isResultReceived(VoiceInput input) { return input.resultReceived; }
	
	/**
	 * Both lists must be non-null; entries pair by index up to the shorter length, so 5 keys and 3
	 * values give 3 entries.
	 */
	public static void setSymbols(List keys, List values) {
		symbolKeys = keys;
		symbolValues = values;
		int len = Math.min(symbolKeys.size(), symbolValues.size());
		for(int i = 0; i < len; ++i) {
			symbolMap.put(symbolKeys.get(i), symbolValues.get(i));
		}
	}
	
	/**
	 * Any click routed here cancels the session through the listener, which must be non-null.
	 */
	@Override
	public void onClick(View view) {
		uiListener.onCancel();
	}
	
	public final void refreshView() {
		if(view != null) {
			view.syncService();
		}
	}
	
	public final int getState() {
		return state;
	}

	@Override
	public void update(Observable observable, Object arg) {
		// Only KeyboardManager notifications refresh the view; other observables are ignored.
		if(observable instanceof KeyboardManager) {
			refreshView();
		}
	}
}
