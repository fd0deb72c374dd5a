package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.CellDictManagerTab;

public final class CellDictFirstPageClickListener implements OnClickListener{

    private CellDictManagerTab tab = null;
    public CellDictFirstPageClickListener(CellDictManagerTab tab)
    {
    	this.tab = tab;
    }

	@Override
	public final void onClick(View v) {
		// Opens the recommended cell dictionary link, read from string resources, through the tab.
		CellDictManagerTab.openLink(tab, tab.context.getString(R.string.recommend_cell_link));
		
	}

}
