package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.CellDictManagerTab;

public final class CellDictRankClickListener implements OnClickListener{

    private CellDictManagerTab tab = null;
    public CellDictRankClickListener(CellDictManagerTab tab)
    {
    	this.tab = tab;
    }

	@Override
	public final void onClick(View v) {
		// Opens the ranking cell dictionary link, read from string resources, through the tab.
		CellDictManagerTab.openLink(tab, tab.context.getString(R.string.rank_cell_link));
		
	}

}
