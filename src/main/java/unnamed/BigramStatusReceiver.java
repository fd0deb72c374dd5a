package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sohu.inputmethod.settings.CellDictManagerTab;

/**
 * Registered by the cell dictionary tab for "...CellDictManagerTab.BigramInstallStatus", which
 * BigramDownloader sends once a new bigram dictionary is in place: the tab's bigram status line
 * and badge are refreshed (message 8).
 */
public final class BigramStatusReceiver extends BroadcastReceiver {

	private CellDictManagerTab tab = null;

	public BigramStatusReceiver(CellDictManagerTab tab) {
		super();
		this.tab = tab;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.sohu.inputmethod.settings.CellDictManagerTab.BigramInstallStatus".equals(intent.getAction())) {
			tab.sendRefreshMessage();
		}
	}
}
