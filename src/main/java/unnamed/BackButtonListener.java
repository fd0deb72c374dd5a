/*
 * View click handler that leaves the select mode of the tab given at construction by calling its
 * exitSelectMode.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

import com.sohu.inputmethod.settings.CellDictManagerTab;

public final class BackButtonListener implements OnClickListener{

    private CellDictManagerTab tab;
    public BackButtonListener(CellDictManagerTab tab)
    {
    	this.tab = tab;
    }
    @Override
    public final void onClick(View v) {
		tab.exitSelectMode();
	}


}
