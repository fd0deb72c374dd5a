/*
 * Each run posts messages 2 then 4 to the tab's handler, in that order; the byte constructor
 * argument is unused.
 */
package unnamed;

import com.sohu.inputmethod.settings.CellDictManagerTab;

public final class DictRefreshTask implements Runnable {
	private CellDictManagerTab tab;
	
	private DictRefreshTask(CellDictManagerTab tab) {
		this.tab = tab;
	}

	public DictRefreshTask(CellDictManagerTab tab, byte ignored) {
		this(tab);
	}
	
	@Override
	public final void run() {
		tab.handler.sendEmptyMessage(2);
		tab.handler.sendEmptyMessage(4);
	}
}
