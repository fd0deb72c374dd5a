package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.UserSymbolList;

public final class InitConfirmListener  implements DialogInterface.OnClickListener {
	private UserSymbolList list;
	public InitConfirmListener(UserSymbolList list1){
		list = list1;
	}
	

	public final void onClick(DialogInterface dialog, int which) {
		// Only the symbol list is cleared directly; rebuildTable and save then update
		// the view.
		UserSymbolList.getSymbolList(list).clear();
		Toast.makeText(list.getApplicationContext(), R.string.msg_init_symbol_success, Toast.LENGTH_LONG).show();
		UserSymbolList.rebuildTable(list);
		UserSymbolList.save(list);
		// In edit mode the options menu is rebuilt after the reset.
		if(UserSymbolList.isMenuReady(list)){
			list.onCreateOptionsMenu(UserSymbolList.getMenu(list));
		}
	}
}
