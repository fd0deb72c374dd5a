/*
 * Handles the delete-all button. With no cell files it only refreshes the buttons; otherwise it
 * counts the click and shows the delete-all dialog if one exists.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

import com.sohu.inputmethod.settings.CellDictManagerTab;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class DeleteAllButtonListener implements OnClickListener {
    private CellDictManagerTab tab;

    public DeleteAllButtonListener(CellDictManagerTab tab) {
        this.tab = tab;
    }
    public final void onClick(View v) {

        if (tab.countCellFiles() == 0) {
            tab.updateButtons();
        } else {
            // Unlike cancel-all, which counts every click, this count is taken only when files
            // exist.
            UpgradeDictionary$StatisticsData.getInstance(tab.appContext).deleteAllClicks++;
            if (tab.deleteAllDialog != null) {
                tab.deleteAllDialog.show();
            }
        }

    }

}
