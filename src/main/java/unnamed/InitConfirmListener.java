/*
 * Confirmation handler that resets a user symbol list to the bundled defaults for the category
 * named by the activity intent's type.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouSymbols;
import com.sohu.inputmethod.settings.UserSymbolList;

public final class InitConfirmListener  implements DialogInterface.OnClickListener {
	private UserSymbolList list;
	public InitConfirmListener(UserSymbolList list1){
		list = list1;
	}
	

	public final void onClick(DialogInterface dialog, int which) {
		// Both lists are refilled with the category's bundled defaults; rebuildTable and save
		// then update the view and symuser.xml.
		SogouSymbols defaults = new SogouSymbols();
		// A fresh SogouSymbols parses the user_symbols XML on each click. getSymbols and getLabels
		// both take the intent type as the category key, so symbols and names stay matched.
		defaults.parseTable(list.getResources().getXml(R.xml.user_symbols));
		// Clearing before addAll replaces the entries rather than appending them, so confirming
		// twice still leaves one copy of the defaults.
		UserSymbolList.getSymbolList(list).clear();
		UserSymbolList.getSymbolList(list).addAll(defaults.getSymbols(list.getIntent().getType()));
		UserSymbolList.getSymbolNameList(list).clear();
		UserSymbolList.getSymbolNameList(list).addAll(defaults.getLabels(list.getIntent().getType()));
		Toast.makeText(list.getApplicationContext(), R.string.msg_init_symbol_success, Toast.LENGTH_LONG).show();
		UserSymbolList.rebuildTable(list);
		UserSymbolList.save(list);
		// The options menu is rebuilt only once it exists, so a reset before the menu is ready
		// skips this step.
		if(UserSymbolList.isMenuReady(list)){
			list.onCreateOptionsMenu(UserSymbolList.getMenu(list));
		}
	}
}
