/*
 * Switches the cell list into delete mode, hides the select layout and redraws the rows.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

import com.sohu.inputmethod.settings.CellDictManagerTab;

public final class DeleteButtonListener implements OnClickListener{
    private CellDictManagerTab tab;
    public DeleteButtonListener(CellDictManagerTab tab)
    {
    	this.tab = tab;
    }
    @Override
	public final void onClick(View v) {
    	// 1 switches the list into delete mode
    	tab.selectionMode = 1;
		tab.selectLayout.setVisibility(View.GONE);
		// A redraw is needed because getView chooses each icon from selectionMode, so every row
		// then shows the delete image.
		tab.cellAdapter.notifyDataSetChanged();
	}


}
