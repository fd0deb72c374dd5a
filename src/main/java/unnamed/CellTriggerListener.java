/*
 * Turns cell-change callbacks into collection: each onCellChanged passes the held CollecterTool to
 * the static CollecterTool.collectIfDue, which decides whether to collect.
 */
package unnamed;

import com.evrovan.map.android.collecter.locationsource.CellCollecter$CellListener;
import com.evrovan.map.android.collecter.locationsource.CollecterTool;

public final class CellTriggerListener implements CellCollecter$CellListener {

	public CellTriggerListener(CollecterTool tool) {
		super();
		this.tool = tool;
	}

	@Override
	public final void onCellChanged() {
		CollecterTool.collectIfDue(tool);
	}

	private CollecterTool tool;
}
