/*
 * Shows the status panel for a voice session: the text, icons, progress spinner, buttons and a
 * waveform image. VoiceInput attaches it through setService and loadSettings, which bind the child
 * views that every later method relies on, and setTheme then sizes those children from the
 * keyboard's key style. Status changes are posted to a Handler as tasks, so they run later, in
 * posting order, on the thread that built the view. drawWave renders 16-bit samples as a bitmap of
 * alternating bars. Static accessors give other classes direct access to the private fields.
 */
package com.sohu.inputmethod.voice;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImageTextButton;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.ui.ButtonImage;
import com.sohu.inputmethod.ui.DarkModeUtils;
import com.sohu.inputmethod.ui.KeyboardManager;

import java.io.ByteArrayOutputStream;
import java.nio.ShortBuffer;
import java.util.Observable;

import unnamed.DrawableStates;
import unnamed.IndexConstants;
import unnamed.KeyStyle;
import unnamed.ProgressAnimationTask;
import unnamed.TextStyle;
import unnamed.VoiceCancelClickListener;
import unnamed.VoiceInitializingTask;
import unnamed.VoiceInputClickListener;
import unnamed.VoiceListeningTask;
import unnamed.VoiceReadyHintTask;
import unnamed.VoiceResetTask;
import unnamed.VoiceRestartTask;
import unnamed.VoiceStartHintTask;
import unnamed.VoiceWorkingTask;
import unnamed.VolumeLevelUpdater;

/**
 * View class used by VoiceInput to show status for voice input.
 */
public class VoiceInputView extends RelativeLayout {
	
    public enum State {
        LISTENING, WORKING, READY
    }

    private ImageTextButton closeButton;
    private ImageTextButton voiceButton;
    private ImageView topIcon;
    private ImageView backgroundImage;
    private ImageView voiceImage;
    private ImageView waveImage;
    /**
     * An IME type of 5, or a handwriting type in landscape, gets a fixed background instead of the
     * key style's.
     */
    private int imeType;
    
    private View progressView;
    private TextView leftText;
    private Context context;
    
    private Handler handler;
    private Paint textPaint;
    /**
     * Microphone level bounds from secure settings, defaulting to 15 and 30; they are only stored
     * here and read through the static accessors.
     */
    private float minMicLevel;
    private float maxMicLevel;
    private Drawable cautionDrawable;
    private Drawable micSlashDrawable;
    private Drawable levelDrawable;
    
    private float micLevel = 0.0f;
    private int waveCount = 0;
    private VoiceInput service;
    /**
     * Key style id used by onThemeChanged; VoiceInput sets it to 10.
     */
    private int candidateId;
    
    private int height;
    private int width;
    private TextStyle dimensions;
    
	/**
	 * Starts as READY and is changed only through the static setState accessor.
	 */
	private State state = State.READY;

    public VoiceInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
        // Created without a Looper argument, so it is bound to the constructing thread's Looper
        // and every posted task runs there.
        this.handler = new Handler();
        this.textPaint = new Paint();
    }
    
    public void setCandidateId(int id) {
    	this.candidateId = id;
    }
    
    public void setService(VoiceInput service) {
    	this.service = service;
    }
    
    /**
     * Must run before showBackground, which does nothing while the level drawable is null.
     */
    public final void prepareResources() {
        Resources r = context.getResources();
        this.levelDrawable = r.getDrawable(R.drawable.speak_now_level0);
        this.micSlashDrawable = r.getDrawable(R.drawable.mic_slash);
        this.cautionDrawable = r.getDrawable(R.drawable.caution);
    }

    public final void releaseResources() {
        // break reference cycles
    	if(handler != null) {
    		// A null token removes every pending task and message, including a scheduled level
    		// updater, so nothing posted runs after release.
    		handler.removeCallbacksAndMessages(null);
    	}
        
    	if(this.waveImage != null) {
    		this.waveImage.setImageDrawable(null);
    	}
    	
        if(this.voiceImage != null) {
        	this.voiceImage.setImageDrawable(null);
        }
    	
    	if(topIcon != null) {
    		topIcon.setImageDrawable(null);
    	}
    	
    	if(levelDrawable != null) {
    		// Clearing the callback stops the drawable from holding a reference back to a view.
    		levelDrawable.setCallback(null);
    		levelDrawable = null;
    	}
    	
    	if(micSlashDrawable != null) {
    		micSlashDrawable.setCallback(null);
    		micSlashDrawable = null;
    	}
    	
    	if(cautionDrawable != null) {
    		cautionDrawable.setCallback(null);
    		cautionDrawable = null;
    	}
    }

    public final void loadSettings() {
    	ContentResolver resolver = context.getContentResolver();
    	
        // Unset or unparsable settings fall back to the defaults given here.
        minMicLevel = SettingsUtil.getSettingsFloat(resolver, "latin_ime_min_microphone_level",
                15.0f);
        maxMicLevel = SettingsUtil.getSettingsFloat(resolver, "latin_ime_max_microphone_level",
                30.0f);
        
        // These lookups need the layout's children to be inflated already; a missing button would
        // throw on setOnClickListener.
        voiceButton = (ImageTextButton)findViewById(R.id.voice_button);
        voiceButton.setOnClickListener(new VoiceInputClickListener(this));
        closeButton = (ImageTextButton)findViewById(R.id.voice_button_close);
        closeButton.setOnClickListener(new VoiceCancelClickListener(this));
        topIcon = (ImageView)findViewById(R.id.voice_top_iv);
        voiceImage = (ImageView)findViewById(R.id.voice_image);
        backgroundImage = (ImageView)findViewById(R.id.backgroud_image);
        waveImage = (ImageView)findViewById(R.id.voice_wave_image);
        leftText = (TextView)findViewById(R.id.voice_text_left);
        progressView = findViewById(R.id.voice_progress);
    }

    /**
     * Called by VoiceInput.refreshView whenever a KeyboardManager notifies observers.
     */
    public final void syncService() {
    }
    
    public final void onThemeChanged(Observable observable, int width, int height) {
    	if(observable instanceof KeyboardManager) {
    		// The key style is looked up by the candidate id set by VoiceInput.
    		KeyboardManager keyboard = KeyboardManager.getInstance(getContext());
    		setTheme(keyboard.getButtonImage(), KeyboardManager.getInstance(context).getKeyStyle(candidateId), width, height);        	
    	}
    }
    
    /**
     * Does nothing when keyStyle is null; otherwise it needs loadSettings to have bound the child
     * views, and the buttons' parents must be LinearLayouts because of the layout-param casts
     * below.
     */
    public void setTheme(ButtonImage images, KeyStyle keyStyle, int width, int height) {
    	if(keyStyle != null) {
    		Drawable background = keyStyle.background;
    		if(background != null) {
	    		// Setting the enabled state first makes getCurrent return the enabled variant of a
	    		// state-list drawable.
	    		background.setState(DrawableStates.stateEnabled);
				Drawable realBg = background.getCurrent();
				
				// Dithering turns on when either tile axis repeats; a null tile mode means that
				// axis is not tiled.
				if (realBg != null && realBg instanceof BitmapDrawable) {
					boolean ditherMode = false;
					if (SettingManager.getInstance(context).isTileRepeatX()) {
						((BitmapDrawable) realBg)
								.setTileModeX(Shader.TileMode.REPEAT);
						ditherMode = true;
					} else {
						((BitmapDrawable) realBg).setTileModeX(null);
					}

					if (SettingManager.getInstance(context).isTileRepeatY()) {
						((BitmapDrawable) realBg)
								.setTileModeY(Shader.TileMode.REPEAT);
						ditherMode = true;
					} else {
						((BitmapDrawable) realBg).setTileModeY(null);
					}

					if (ditherMode) {
						realBg.setDither(true);
					} else {
						realBg.setDither(false);
					}
				} else if (background != null) {
					background.setDither(false);
				}
    		}
	
			if (5 == imeType
					|| (IMEInterface.isHandwritingIME(this.imeType) && getResources()
							.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE))
				setBackgroundResource(R.drawable.bg_voice_up);
			else
				setBackgroundDrawable(background);
			
			this.height = height;
			this.width = width;
			dimensions = keyStyle.textStyle;
		
			float fRatio = 0.7f;
			// Dividing by density turns the pixel size into a density-independent value; with size
			// 40, baseline 8 and density 2 this gives 48 × 0.7 / 2 = 16.8, and the left text then
			// gets 21.
			float afterTextSize = (dimensions.size + keyStyle.baseline) * fRatio 
					/ Environment.density;
			int darkColor = DarkModeUtils.getDarkModeColor(dimensions.color);
			leftText.setTextSize(1.25f * afterTextSize);
			leftText.setTextColor(darkColor);
			
			// This size uses the raw pixel value with no density division; the example gives 33.6.
			voiceButton.setTextSize((float) ((dimensions.size + keyStyle.baseline) * 0.7));
			voiceButton.setColor(Color.WHITE);
			Drawable voiceBg = images.getImage(IndexConstants.VOICE_BUTTON);
			voiceButton.setBackgroundDrawable(DarkModeUtils.checkDarkMode(voiceBg));
			
			LinearLayout.LayoutParams buttonLp = 
					(LinearLayout.LayoutParams)voiceButton.getLayoutParams();
			// Buttons take two thirds of the width, for example 480 of 720.
			buttonLp.width = 2 * width / 3;
			
			textPaint.setTextSize(dimensions.size);
			Paint.FontMetrics fm = textPaint.getFontMetrics();
	    	// The height is rounded up before scaling: a font height of 46.9 becomes 47, then 47 ×
	    	// 1.5 × 1.1 = 77.55, truncated to 77.
	    	int newTextHeight = (int)(Math.ceil(fm.descent - fm.ascent) * 1.5 * 1.1);
	    	buttonLp.height = newTextHeight;
	    	
	    	LinearLayout.LayoutParams buttonLp2 = 
	    			(LinearLayout.LayoutParams)closeButton.getLayoutParams();
	    	buttonLp2.width = buttonLp.width;
	    	buttonLp2.height = buttonLp.height;
			
	    	closeButton.setColor(Color.WHITE);
	    	closeButton.setTextSize((float) ((dimensions.size + keyStyle.baseline) * 0.7));
	    	closeButton.setBackgroundDrawable(
	    			DarkModeUtils.checkDarkMode(images.getImage(IndexConstants.CLOSE_BUTTON)));

	    	// load the button labels if they are not there yet
	    	if(images.labels.get(IndexConstants.CLOSE_BUTTON) == null) {
				// Labels are loaded only for the group this button belongs to, and only when its
				// label is still missing.
				if(ButtonImage.isGridButton(IndexConstants.CLOSE_BUTTON)) {
					images.loadGridButtons();
				} else if(ButtonImage.isCloudButton(IndexConstants.CLOSE_BUTTON)) {
					images.loadCloudButtons();
				} else if(IndexConstants.CLOSE_BUTTON.equals(IndexConstants.VOICE_BUTTON)) {
					images.loadVoiceButtons();
				}	    		
	    	}
	    	
	    	closeButton.setText((String)images.labels.get(IndexConstants.CLOSE_BUTTON));

	    	ViewGroup.LayoutParams imageParams = this.voiceImage.getLayoutParams();
			// Square images a third of the panel height: height 300 gives 100 × 100, the progress
			// view 60 × 60 and the wave image 100 tall.
			imageParams.height = this.height / 3;
			imageParams.width = imageParams.height;
			
			this.backgroundImage.getLayoutParams().width = imageParams.width;
			this.backgroundImage.getLayoutParams().height = imageParams.height;
			
			ViewGroup.LayoutParams progressParams = progressView.getLayoutParams();
			progressParams.height = this.height / 5;
			progressParams.width = progressParams.height;
			
			ViewGroup.LayoutParams waveParams = this.waveImage.getLayoutParams();
			waveParams.height = this.height / 3;
	    	waveParams.width = 2 * this.width / 3;
	    	
	    	// Layout params were changed in place, so a new layout pass is requested for them to
	    	// apply.
	    	this.invalidate();
	    	this.requestLayout();
    	}
	}
	
	/**
	 * Each show or hide method below posts a task rather than changing views directly;
	 * releaseResources cancels any still pending.
	 */
	public final void showAudioReady() {
		handler.post(new ProgressAnimationTask(this));
	}
	
	/**
	 * Needs prepareResources and loadSettings to have run, otherwise nothing is shown.
	 */
	public final void showBackground() {
		if(this.levelDrawable != null && this.backgroundImage != null) {
			this.backgroundImage.setImageDrawable(
					DarkModeUtils.checkDarkMode(this.levelDrawable));
			if(!this.backgroundImage.isShown()) {
				this.backgroundImage.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public final void hideBackground() {
		if(this.backgroundImage != null) {
			if(this.backgroundImage.isShown()) {
				this.backgroundImage.setVisibility(View.INVISIBLE);
			}
		}
	}

	public final void showIdle() {
		handler.post(new VoiceStartHintTask(this));
	}

	public final void showListening() {
		handler.post(new VoiceInitializingTask(this));
	}

	/**
	 * Posts the listening task and schedules the level updater after 50 ms.
	 */
	public final void startWave() {
		handler.post(new VoiceListeningTask(this));
		handler.postDelayed(levelUpdater, 50);
	}

	/**
	 * Stored only; the level updater reads it back through getMicLevel.
	 */
	public final void setMicLevel(float level) {
		micLevel = level;
	}
	
	public final void showText(String text) {
		handler.post(new VoiceRestartTask(this, text));
	}
	
	public final void showAudio(ByteArrayOutputStream bos, int start, int end) {
		handler.post(new VoiceWorkingTask(this, bos, start, end));
	}
	
	public final void hideProgress() {
		handler.post(new VoiceReadyHintTask(this));
	}
	
	/**
	 * Averages absolute sample values over one window: offset 0 and interval 2 cover samples 400
	 * to 599. Indexed gets leave the buffer position unchanged, and 200 samples of at most 32768
	 * fit easily in an int.
	 */
	private static int averageAmplitude(ShortBuffer buffer, int offset, int interval) {
		int startIndex = offset + interval * VOICE_INTERVAL;
		int endIndex = startIndex + VOICE_INTERVAL;
		int total = 0;
		for(int i = startIndex; i < endIndex; ++i) {
			total += Math.abs(buffer.get(i));
		}
		// Integer division truncates the average.
		return total / VOICE_INTERVAL;
	}
	
	public final void showWorking() {
		handler.post(new VoiceResetTask(this));
	}

	/**
	 * Also clears this view's own background before freeing the drawables.
	 */
	public final void release() {
		setBackgroundDrawable(null);
		releaseResources();
	}

	public static float getMinMicLevel(VoiceInputView view) {
		return view.minMicLevel;
	}

	public static int getWaveCount(VoiceInputView view) {
		return view.waveCount;
	}

	public static int setWaveCount(VoiceInputView view, int waveCount) {
		view.waveCount = waveCount;
		return waveCount;
	}

	public static Context getViewContext(VoiceInputView view) {
		return view.context;
	}

	public static Drawable getMicSlashDrawable(VoiceInputView view) {
		return view.micSlashDrawable;
	}

	public static Handler getUiHandler(VoiceInputView view) {
		return view.handler;
	}

	public static View getProgressView(VoiceInputView view) {
		return view.progressView;
	}

	public static ImageView getTopIcon(VoiceInputView view) {
		return view.topIcon;
	}

	public static VoiceInput getService(VoiceInputView view) {
		return view.service;
	}

	public static State getState(VoiceInputView view) {
		return view.state;
	}

	public static State setState(VoiceInputView view, State state) {
		view.state = state;
		return state;
	}

	public static Runnable getLevelUpdater(VoiceInputView view) {
		return view.levelUpdater;
	}

	public static void showVoiceImage(VoiceInputView view) {
		view.progressView.setVisibility(View.INVISIBLE);
		view.voiceImage.setVisibility(View.VISIBLE);
	}

	public static float getMaxMicLevel(VoiceInputView view) {
		return view.maxMicLevel;
	}

	public static Drawable getCautionDrawable(VoiceInputView view) {
		return view.cautionDrawable;
	}

	public static float getMicLevel(VoiceInputView view) {
		return view.micLevel;
	}
	
	/**
	 * Draws the wave based on the contents of buffer.
	 */
	public static void drawWave(VoiceInputView view, ShortBuffer buffer,  int origin, int size) {
		// Returns without drawing when a view is missing, detached or not yet laid out.
		if(view.voiceImage == null) {
			return;
		} else if(view.waveImage == null) {
			return;
		} else if(view.voiceImage.getParent() == null) {
			return;
		}
		
		View parent = (View)view.voiceImage.getParent();
		int containerWidth = parent.getWidth();
		int containerHeight = view.voiceImage.getHeight();
		if(containerWidth <= 0 || containerHeight <= 0) {
			return;
		}
		
		// The old wave bitmap is recycled before a new one replaces it.
		Environment.unbindDrawablesAndRecyle(view.waveImage);
		view.waveImage = (ImageView)view.findViewById(R.id.voice_wave_image);
		
		// The bitmap spans the parent's full width and the voice image's height.
		Bitmap bitmap = Bitmap.createBitmap(containerWidth, containerHeight,
            Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		Paint paint = new Paint();
		paint.setColor(DarkModeUtils.getDarkModeColor(view.dimensions.color));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAlpha(144);
		paint.setPathEffect(new CornerPathEffect(3));
		
		int remaining = buffer.remaining(); 
		// A size of 0 means every remaining sample; otherwise size is capped at what remains.
		int avaiable = (size == 0)? remaining : Math.min(size, remaining);
		// Drawing starts 2000 samples before origin, clamped to the first sample.
		int startIndex = origin - VOICE_OFFSET;
		if(startIndex < 0) {
			startIndex = 0;
		}
		
		// Example: origin 5000, size 0 and 10000 remaining give start 3000 and (10000 − 3000) /
		// 200 = 35 windows; with width 700 each step is 20 pixels.
		int avaiableCount = (avaiable - startIndex) / VOICE_INTERVAL;  
		float step = 1.0f * containerWidth / avaiableCount;
		// The 8-pixel inset keeps bars away from the bottom edge.
		int halfHeight = containerHeight / 2 - 8;		
		Path path = new Path();
		// Translating to mid-height lets bars be drawn as offsets above and below zero.
		canvas.translate(0, halfHeight);
		path.moveTo(0, 0);
		float x = 0;
		for(int i = 0; i < avaiableCount; ++i) {
			// Even windows are drawn above the center line and odd ones below it, so the path
			// zigzags across the center.
			float ave = ((i & 0x01) == 0)? -1 : 1 ;
			// An average of 1000 at height 200 gives about 30.5 pixels, capped at halfHeight.
			ave *= Math.min(halfHeight, 
					averageAmplitude(buffer, startIndex, i) * containerHeight * 0.00015258789f);
			path.lineTo(x, ave);
			x += step;
			path.lineTo(x, ave);
		}
		
		// Wide steps use a fixed 3-pixel stroke; narrower ones use slightly less than the step, at
		// least 1, so step 2.5 gives 2 and step 1.02 gives 1.
		if(step > 4) {
			paint.setStrokeWidth(3.0f);
		} else {
			paint.setStrokeWidth(Math.max(1, (int)(step - 0.05)));
		}
		
		canvas.drawPath(path, paint);
		view.waveImage.setImageBitmap(bitmap);
		view.waveImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * label must be non-null; text and icon are used as given.
	 */
	public static void updateDisplay(VoiceInputView view, boolean showProgress, 
		CharSequence text, Drawable icon, CharSequence label) {
    	// Either the progress view or the voice image is visible, never both; showing the icon
    	// also hides the wave image.
    	if(showProgress) {
        	view.progressView.setVisibility(View.VISIBLE);
        	if(view.voiceImage != null) {
        		view.voiceImage.setVisibility(View.INVISIBLE);
        	}
        } else {
        	view.progressView.setVisibility(View.INVISIBLE);
        	if(view.voiceImage != null) {
	        	view.voiceImage.setImageDrawable(DarkModeUtils.checkDarkMode(icon));
	        	view.voiceImage.setVisibility(View.VISIBLE);
				view.waveImage.setVisibility(View.INVISIBLE);
        	}
        }
    	view.leftText.setText(text);
    	// The top icon is shown only while the text equals the listening string.
    	if(view.context.getText(R.string.voice_listening).equals(text)) {
    		view.topIcon.setVisibility(View.VISIBLE);
    	} else {
    		view.topIcon.setVisibility(View.INVISIBLE);
    	}
    	view.voiceButton.setText(label.toString());
    	view.invalidate();
	}
	
	/**
	 * Samples per amplitude window in drawWave.
	 */
	private static final int VOICE_INTERVAL = 200;
	/**
	 * Samples drawn before the origin in drawWave.
	 */
	private final static int VOICE_OFFSET = 2000;
	
	/**
	 * Field initialisers run before the constructor body, so this exists before any method can
	 * post it.
	 */
	private Runnable levelUpdater = new VolumeLevelUpdater(this);

	public void setIMEType(int type) {
		this.imeType = type;
	}
}
