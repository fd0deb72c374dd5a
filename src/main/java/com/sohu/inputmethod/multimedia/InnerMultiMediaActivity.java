/*
 * Hosts a floating panel showing one of three send views, picked by the "transfertype" extra: 1
 * audio, 2 image pick, 3 photo. onCreate hides the input method window and inflates the chosen
 * view into the container. onStart and onConfigurationChanged call updateLayout, which sizes the
 * container, shadow and timer from the display metrics and then has any live send view redo its
 * layout. onActivityResult passes results to the image or photo view through the
 * ReceiveImageListener. onStop uses the send views' static fields and states to decide whether to
 * close and release.
 */
package com.sohu.inputmethod.multimedia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;

public class InnerMultiMediaActivity extends Activity {

	private static float FULL_WIDTH_SCALE = 1.0F;
	/**
	 * Landscape height is screen width × 0.375 and portrait height is screen height × 0.4725, each
	 * capped at the screen height. For 1080×1920 portrait this gives min(1920, 907.2) = 907.
	 */
	private static float LANDSCAPE_HEIGHT_RATIO = 0.375F;
	private static float PORTRAIT_HEIGHT_RATIO = 0.4725F;

	/**
	 * The timer is 0.7 of the shorter side wide and 0.1 of the longer side high. For 1080×1920
	 * that is 756 wide and min(1920−907, 192) = 192 high.
	 */
	private static float TIMER_WIDTH_RATIO = 0.7F;
	private static float TIMER_HEIGHT_RATIO = 0.100F;

    private AudioSendView audioSendView = null;
    private ImageSendView imageSendView = null;
    private PhotoSendView photoSendView = null;
    /**
     * Points at the same object as photoSendView or imageSendView, and stays null for the audio
     * type.
     */
    private InnerMultiMediaActivity$ReceiveImageListener receiveImageListener;
	/**
	 * Set in onBackPressed, then read and reset in onStop.
	 */
	private boolean backPressed = false;
	/**
	 * Makes sure the exit animation override runs once, whether back or closeAndRelease comes
	 * first.
	 */
	private boolean transitionDone = false;

    private String packageName;

	private LinearLayout viewContainer;
	private View shadowView;

    private int timerHeight, timerWidth;
	/**
	 * Written only by updateLayout, so it is zero until the first onStart.
	 */
	private int viewHeight, viewWidth;

	private View innerView;

    private TimerRecView timerRecView;
	private RelativeLayout rootLayout;

    @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		SogouIME.instance.hideWindow();

		// With no intent or no type extra, the activity finishes before any view is inflated.
		if(null == getIntent()) {
			finish();
			return;
		}
		int type = getIntent().getIntExtra("transfertype", -1);
		if(-1 == type) {
			finish();
			return;
		}

		packageName = getIntent().getStringExtra("packageName");

        LayoutInflater inflater = getLayoutInflater();
		setContentView(inflater.inflate(R.layout.inner_multimedia_float, null));

		rootLayout = (RelativeLayout) findViewById(R.id.root_id);
		viewContainer = (LinearLayout) findViewById(R.id.innerviewcontainer);
		shadowView = findViewById(R.id.innerviewcontainer_shadow);
		timerRecView = (TimerRecView) findViewById(R.id.timerrecview);
		
		timerRecView.setVisibility(View.GONE);
		
        // Types 2 and 3 share the image layout but wrap it in different view classes.
        if(type == 1) {
            innerView = inflater.inflate(
                    R.layout.multimedia_fragment_audio, null);
            audioSendView = new AudioSendView(this, innerView);
        } else if(type == 3) {
        	innerView = inflater.inflate(R.layout.multimedia_fragment_image, null);
            photoSendView = new PhotoSendView(this, innerView);
            receiveImageListener = photoSendView;
        }
        else if(type == 2) {
			innerView = inflater.inflate(R.layout.multimedia_fragment_image, null);
			imageSendView = new ImageSendView(this, innerView);
			receiveImageListener = imageSendView;
        } else{
        	finish();
        	return;
        }
        viewContainer.addView(innerView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
	}

    public final String getTargetPackageName() {
        return packageName;
    }

    public final View getInnerView() {
        return innerView;
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		updateLayout();

		// Uses the classes' static instances, not this activity's fields.
		if (null != AudioSendView.instance) {
			AudioSendView.instance.refreshAnimation();
		}
		if (null != ImageSendView.currentView) {
			ImageSendView.currentView.onConfigurationChanged();
		}
		if (null != PhotoSendView.instance) {
			PhotoSendView.instance.onScreenChanged();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		updateLayout();
	}

	@Override
	protected void onStop() {
		super.onStop();
		boolean needFinish = false;
		// Finishes when neither static view exists, or when the live image view is not in state 4,
		// or the live photo view is not in state 5. Only those states keep the activity alive
		// through a stop.
		if (null == ImageSendView.currentView && null == PhotoSendView.instance) {
			needFinish = true;
		} else if (null != ImageSendView.currentView
				&& 4 != ImageSendView.currentView.getState()) {
			needFinish = true;
		} else if (null != PhotoSendView.instance
				&& 5 != PhotoSendView.instance.getState()) {
			needFinish = true;
		}
		if (needFinish) {
			closeAndRelease();
		}
		if (backPressed) {	//点击系统Back键时需要清除发送失败信息
			ImageSendView.clearFailInfo();
			AudioSendView.clearFailInfo();
			PhotoSendView.clearFailInfo();
		}
		// Reset so a later stop not caused by back keeps the failure info.
		backPressed = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Drawables are unbound while the views are still referenced, before the fields are nulled
        // below.
        Environment.unbindDrawablesAndRecyle(findViewById(R.id.root_id));
        Environment.unbindDrawablesAndRecyle(innerView);
        if (null != audioSendView) {
			audioSendView = null;
		}
		if (null != imageSendView) {
			imageSendView = null;
		}
		if (null != receiveImageListener) {
			receiveImageListener = null;
		}
		if (null != rootLayout) {
			rootLayout = null;
		}
		if (null != viewContainer) {
			viewContainer = null;
		}
		if (null != shadowView) {
			shadowView = null;
		}
		if (null != innerView) {
			innerView = null;
		}
		if (null != timerRecView) {
			timerRecView = null;
		}
		
        Environment.collectGarbage();
	}
	
	/**
	 * Finishes first, then releases each send view once. The fields are nulled afterwards, so
	 * repeat calls release nothing.
	 */
	public final void closeAndRelease() {
		finish();
        if (null != audioSendView) {
			audioSendView.release();
		}
		if (null != imageSendView) {
				imageSendView.release();
		}
		if (null != photoSendView) {
			photoSendView.release();
		}
		audioSendView = null;
		imageSendView = null;
		photoSendView = null;
		receiveImageListener = null;
		if (!transitionDone) {
            overridePendingTransition(R.anim.push_left_out, 0);
			transitionDone = true;
		}
	}

	public final void setContainerVisible(boolean needVisible) {
		viewContainer.setVisibility(needVisible ? View.VISIBLE : View.GONE);
		shadowView.setVisibility(needVisible ? View.VISIBLE : View.GONE);
	}	
	
	public final int getViewHeight() {
		return viewHeight;
	}	
	
	private void updateLayout() {
		// Fix the layout position.
		rootLayout.setGravity(1);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		getWindow();

		// In device mode the width is the shorter side × 1.0, for example 1080 on a 1920×1080
		// landscape screen. Otherwise it is the full screen width.
		int layoutWidth = (int) (Environment.deviceMode ?
                (dm.widthPixels > dm.heightPixels ?
                        (dm.heightPixels * FULL_WIDTH_SCALE) :
                        (dm.widthPixels * FULL_WIDTH_SCALE)) :
                dm.widthPixels);

        int layoutHeight = (int) Math.min(dm.heightPixels,
                dm.widthPixels > dm.heightPixels ?
                        (dm.widthPixels * LANDSCAPE_HEIGHT_RATIO) :
                        (dm.heightPixels * PORTRAIT_HEIGHT_RATIO));

		this.viewHeight = layoutHeight;
		this.viewWidth = layoutWidth;

		ViewGroup.LayoutParams layoutParams = this.viewContainer.getLayoutParams();
		layoutParams.height = this.viewHeight;
		layoutParams.width = this.viewWidth;
		viewContainer.setLayoutParams(layoutParams);

		// Only the shadow's width follows the container; its height is left unchanged.
		shadowView.getLayoutParams().width = this.viewWidth;


		int timerWidth = (int) (dm.widthPixels > dm.heightPixels ?
                (dm.heightPixels * TIMER_WIDTH_RATIO) :
                (dm.widthPixels * TIMER_WIDTH_RATIO));

		// The cap keeps the timer within the height the container leaves free.
		int timerHeight = (int) Math.min(dm.heightPixels - viewHeight,
                dm.widthPixels > dm.heightPixels ?
                        (dm.widthPixels * TIMER_HEIGHT_RATIO) :
                        (dm.heightPixels * TIMER_HEIGHT_RATIO));

		ViewGroup.LayoutParams timerparams = timerRecView.getLayoutParams();
		this.timerHeight = timerHeight;
		this.timerWidth = timerWidth;
		timerparams.height = this.timerHeight;
		timerparams.width = this.timerWidth;
		timerRecView.setLayoutParams(timerparams);

        // This must come after the layout params are set, so that the send views lay out against
        // the new sizes.
        if(audioSendView != null) {
			audioSendView.layoutViews();
        }
        
        if (null != imageSendView) {
        	imageSendView.applyLayoutMargins();
        }
        
        if (null != photoSendView) {
        	photoSendView.applyLayoutMargins();
        }


	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result goes to the listener whatever the request code was.
		if (resultCode == RESULT_CANCELED) {
			if (null != receiveImageListener) {
				receiveImageListener.onImageCancelled();
			}
			return;
		}
		switch (requestCode) {
		// Code 3 needs no data. Code 2 needs a Uri, and without one it shows a toast and is
		// treated as cancelled. Other codes are ignored.
		case 3:
			if (null != receiveImageListener) {
				receiveImageListener.onPhotoTaken();
			}
			break;
		case 2:
			if (null != receiveImageListener) {
				if (data != null && data.getData() != null) {
					receiveImageListener.onImageReceived(data.getData());
				} else {
					Toast.makeText(getApplicationContext(), R.string.multimedia_image_not_found, Toast.LENGTH_SHORT).show();
					receiveImageListener.onImageCancelled();
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The guard stops closeAndRelease from overriding the animation again when onStop follows.
		if (!transitionDone) {
			overridePendingTransition(R.anim.push_left_out, 0);
			transitionDone = true;
		}
		// onStop reads this flag after the finish that super.onBackPressed starts.
		backPressed = true;
	}
}
