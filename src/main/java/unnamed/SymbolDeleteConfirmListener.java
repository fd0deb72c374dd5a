package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.UserSymbolList;

public final class SymbolDeleteConfirmListener  implements DialogInterface.OnClickListener{
	private UserSymbolList list;
	public SymbolDeleteConfirmListener(UserSymbolList list1){
		list = list1;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Only indices 0 to 7 are deleted; any other index does nothing and shows no toast.
		if(UserSymbolList.getFocusIndex(list) >= 0 && UserSymbolList.getFocusIndex(list) < 8){
			// Both lists are removed at the same index, so they must stay aligned.
			UserSymbolList.getSymbolList(list).remove(UserSymbolList.getFocusIndex(list));
			UserSymbolList.getSymbolNameList(list).remove(UserSymbolList.getFocusIndex(list));
			Toast.makeText(list.getApplicationContext(), R.string.msg_delete_symbol_success, Toast.LENGTH_LONG).show();
			UserSymbolList.rebuildTable(list);
			UserSymbolList.save(list);
			// In edit mode the options menu is rebuilt after the change.
			if(UserSymbolList.isMenuReady(list)){
				list.onCreateOptionsMenu(UserSymbolList.getMenu(list));
			}
		}
	}
}
