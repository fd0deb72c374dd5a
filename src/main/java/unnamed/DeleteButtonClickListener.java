/*
 * Handles the delete button on the bigram info screen: it shows that activity's delete dialog,
 * then counts the click in the shared statistics.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

import com.sohu.inputmethod.settings.BigramInfoActivity;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class DeleteButtonClickListener implements OnClickListener{

	private BigramInfoActivity activity;
    public DeleteButtonClickListener(BigramInfoActivity activity)
    {
    	this.activity=activity;
    }

	public final void onClick(View view) {
		BigramInfoActivity.showDeleteDialog(activity);
		// The count is taken whether or not the user later confirms.
		UpgradeDictionary$StatisticsData.getInstance(activity.getApplicationContext()).deleteClicks++;
	}
	

}
