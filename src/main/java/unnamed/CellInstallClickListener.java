/*
 * Handles the positive button of the cell info dialog. Depending on the tab's mode, it either
 * toggles the file's membership in installedList or deletes the cell.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.CellDictManagerTab;

/** Click on 'install'*/
final class CellInstallClickListener implements DialogInterface.OnClickListener {
    private CellInfoClickListener parent;

    CellInstallClickListener(CellInfoClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Set on every click, before the mode decides what happens.
        parent.owner.tab.pendingInstall = true;
        if (parent.owner.tab.selectionMode == 0) {
            // statusText still holds the label chosen when the dialog opened, so a match with the
            // install text means the file was not yet installed.
            if (parent.owner.tab.statusText.equals(parent.owner.tab.context.getString(R.string.cell_install))) {
                parent.owner.tab.installedList.add(parent.owner.tab.fileNames.get(parent.owner.tab.rowToFileIndex(parent.position)));
            } else {
                parent.owner.tab.installedList.remove(parent.owner.tab.fileNames.get(parent.owner.tab.rowToFileIndex(parent.position)));
            }
            parent.owner.tab.cellAdapter.notifyDataSetChanged();
            parent.owner.tab.updateButtons();
        } else {
            // Delete mode passes the row position itself rather than a mapped file index.
            CellDictManagerTab.deleteCell(parent.owner.tab, parent.position);
        }
    }
}
