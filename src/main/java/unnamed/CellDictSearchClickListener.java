package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.CellDictManagerTab;

public final class CellDictSearchClickListener implements OnClickListener{
	
    private CellDictManagerTab tab = null;
    public CellDictSearchClickListener(CellDictManagerTab tab)
    {
    	this.tab = tab;
    }


	@Override
	public final void onClick(View v) {
		// Opens the search cell dictionary link, read from string resources, through the tab.
		CellDictManagerTab.openLink(tab, tab.context.getString(R.string.search_cell_link));
	}

}
