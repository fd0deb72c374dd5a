/*
 * Main-thread handler that turns worker messages into UI changes on the owner, chosen by message
 * code. Codes 102 and 106, and 101 without the upgrade flag, show a page view. Code 101 with arg1
 * equal to 1 prompts for an upgrade, and 103 opens the big image popup. Codes 104 and 105 set a
 * button's background, and 107 fills an image view. Bitmaps arrive under bundle keys "1", "2" and
 * "3", matching what the worker threads put there.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.hotdict.HotdictImageView;

final class MessageHandler extends Handler{
	final HotDictManager owner;
	MessageHandler(HotDictManager owner){
		this.owner = owner;
	}
	@Override
	public void handleMessage (Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case 102: {
			// Code 102 builds the view on this handler's thread, while 106 expects a view already
			// placed in obj.
			View rootView = owner.buildView(msg);
			owner.displayHotdictPage(msg, rootView);
	
		}

		break;
		case 101: {
			if (msg.arg1 == 1) {
				// Refreshing is finished before the prompt appears. The cancel button later shows
				// an error page for this same message.
				owner.refreshView.finishRefreshing();

				SettingManager.getInstance(owner.appContext);
				AlertDialog updateAlert = SettingManager.getAlertDialog(owner.context);
				updateAlert.setMessage(owner.context.getString(R.string.msg_new_sw));
				updateAlert.setButton(DialogInterface.BUTTON_POSITIVE, owner.context.getString(R.string.btn_upgrade_sw),
						new UpgradeConfirmListener(this));
				updateAlert.setButton(DialogInterface.BUTTON_NEGATIVE, owner.context.getString(R.string.btn_upgrade_sw_cancel),
						new UpgradeCancelListener(this, msg));
				updateAlert.show();
			} else {
				// Without the upgrade flag, the page is shown only when obj holds a View;
				// otherwise nothing happens.
				if (msg.obj != null && msg.obj instanceof View)
					owner.displayHotdictPage(msg, (View) msg.obj);
			}
		}

		break;
		case 103: {
			owner.createBigImagePopup();
		
		}

		break;
		case 104: {
			if (msg.obj != null && msg.obj instanceof ImageButton) {
				ImageButton button = (ImageButton) msg.obj;
				StateListDrawable stateDrawable = new StateListDrawable();
				Bitmap normalBmp = msg.getData().getParcelable("1");
				Bitmap pressedBmp = msg.getData().getParcelable("2");
				BitmapDrawable normalDrawable = new BitmapDrawable(
						normalBmp);
				BitmapDrawable pressedDrawable = new BitmapDrawable(
						pressedBmp);
				// StateListDrawable uses the first matching entry, so the pressed and focused sets
				// must come before the enabled-only fallback.
				stateDrawable.addState(new int[] { android.R.attr.state_enabled,
						android.R.attr.state_pressed }, pressedDrawable);
				stateDrawable.addState(new int[] { android.R.attr.state_enabled,
						android.R.attr.state_focused }, pressedDrawable);
				stateDrawable.addState(new int[] { android.R.attr.state_enabled },
						normalDrawable);
				button.setBackgroundDrawable(stateDrawable);
				button.setVisibility(View.VISIBLE);
			}

		}

		break;
		case 105: {
			if (msg.obj != null && msg.obj instanceof ImageButton) {
				ImageButton button = (ImageButton) msg.obj;
				button.setBackgroundResource(R.drawable.btn_orange);
				button.setVisibility(View.VISIBLE);
			}
		}

		break;
		case 106: {
			if (msg.obj != null && msg.obj instanceof View) {
				owner.displayHotdictPage(msg, (View) msg.obj);
			}
		}
		
		break;
		case 107: {
			
			Bitmap bmp = msg.getData().getParcelable("3");
			HotdictImageView imageView = (HotdictImageView) msg.obj;
			if (imageView != null) {
				
				if(bmp != null){
					if(imageView.isRoundCornered()){
						Drawable roundDrawable = owner.getImageDrawable(bmp, imageView.getImgSize());
						imageView.setImageDrawable(roundDrawable);
					}
					else
						imageView.setImageBitmap(bmp);
				}else{
				
					// With no bitmap, a placeholder is picked by size: the large one only when
					// getImgSize() is "2", otherwise the small one. It is rounded the same way a
					// real image would be.
					int id = R.drawable.temp_no_img_s;
					if("2".equals(imageView.getImgSize()))
						id = R.drawable.temp_no_img_b;
					if(imageView.isRoundCornered()){
			        	Drawable drawable = owner.getLoadingDrawable(id);
			        	imageView.setImageDrawable(drawable);
			        }
			        else
			        	imageView.setImageResource(id);
					
				}
			}
		}
		
		break;

		}
	}
}
