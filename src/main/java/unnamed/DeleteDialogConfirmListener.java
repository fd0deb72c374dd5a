/*
 * Confirm handler that removes the bigram dictionary. It deletes the file, releases the dictionary
 * held by the engine and sets an engine parameter. It then updates the stored bigram settings and
 * finally tells the activity's dictionary handler to refresh.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.settings.BigramInfoActivity;
import com.sohu.inputmethod.settings.SettingManager;

public final class DeleteDialogConfirmListener implements OnClickListener{
	private BigramInfoActivity activity;
    public DeleteDialogConfirmListener(BigramInfoActivity activity)
    {
    	this.activity=activity;
    }
	public final void onClick(DialogInterface dialog, int whichButton) 
	{
		BigramInfoActivity.deleteDictionaryFile();
		IMEInterface imeInterface=IMEInterface.getInstance(activity.getApplicationContext());
		// The release runs only after the file deletion, so the engine drops the dictionary whose
		// file is now gone.
		imeInterface.releaseBigramDict();
		imeInterface.setParameter(18, 0);
		SettingManager.getInstance(activity.getApplicationContext()).setBigramEnabled(false);
		SettingManager.getInstance(activity.getApplicationContext()).setBigramNotified(true);
		SettingManager.getInstance(activity.getApplicationContext()).setBigramNeedUpgrade(true);
		// applyChanges runs before setBigramWeight, so the weight of 0 is set after that apply
		// call.
		SettingManager.getInstance(activity.getApplicationContext()).applyChanges();
		SettingManager.getInstance(activity.getApplicationContext()).setBigramWeight(0.0f);
		// Message 1 goes to the handler from getDictHandler for this activity and is sent last,
		// after every setting above is written.
		BigramInfoActivity.getDictHandler(activity).sendEmptyMessage(1);
	}


}
