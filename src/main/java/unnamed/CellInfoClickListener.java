/*
 * Opens an information dialog for the cell dictionary file behind a clicked row of the adapter's
 * tab. It reads the file's details through tab.getCellInfo, splits them with parseCellInfo, and
 * shows name, category, introduction, example and size. The positive button's label is stored in
 * tab.statusText before the dialog is built. CellInstallClickListener later compares that same
 * text to choose between installing and cancelling, so it relies on this class setting the label
 * first.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.CellDictManagerTab;

import java.util.ArrayList;

/** Click on 'cell info' button*/
final class CellInfoClickListener implements View.OnClickListener {
    /**
     * Adapter whose tab holds the file list, install list and dialog shared with
     * CellInstallClickListener.
     */
    final CellListAdapter owner;
    /**
     * Adapter row index; it goes through rowToFileIndex before any lookup in fileNames.
     */
    final int position;

    CellInfoClickListener(CellListAdapter parent, int position) {
        owner = parent;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 offers an install-or-cancel toggle; any other mode offers deletion.
        if (owner.tab.selectionMode == 0) {
            // A file already in installedList gets the cancel label, otherwise the install label.
            if (owner.tab.installedList.contains(owner.tab.fileNames.get(owner.tab.rowToFileIndex(position)))) {
                owner.tab.statusText = owner.tab.context.getString(R.string.cell_install_cancel);
            } else {
                owner.tab.statusText = owner.tab.context.getString(R.string.cell_install);
            }
        } else {
            owner.tab.statusText = owner.tab.context.getString(R.string.delete);
        }

        owner.tab.infoDialog = new AlertDialog.Builder(owner.tab.context)
                .setTitle(R.string.title_cell_info)
                .setIcon(R.drawable.logo)
                .create();
        AlertDialog dialog = owner.tab.infoDialog;
        // One-element array used as an out-parameter, so getCellInfo can report the size alongside
        // the returned text.
        int[] size = new int[1];
        // The file is looked up under the fixed /sdcard/sogou/scel/ directory by the name at the
        // mapped index.
        String info = owner.tab.getCellInfo("/sdcard/sogou/scel/" + (String) owner.tab.fileNames.get(owner.tab.rowToFileIndex(position)), size);
        ArrayList fields = CellDictManagerTab.parseCellInfo(info);
        String msg = "Info : " + info.toString();
        StringBuilder builder = new StringBuilder();
        int count = fields.size();
        // Every heading is written even when its field is missing. With only two parsed fields,
        // name and category are filled and the introduction and example headings appear empty.
        if (count > 0) {
            builder.append(owner.tab.context.getString(R.string.title_cell_name))
                    .append(' ').append((String) fields.get(0)).append('\n').append('\n');
        } else {
            builder.append(owner.tab.context.getString(R.string.title_cell_name))
                    .append('\n').append('\n');
        }
        if (count > 1) {
            builder.append(owner.tab.context.getString(R.string.title_cell_category))
                    .append(' ').append((String) fields.get(1)).append('\n').append('\n');
        } else {
            builder.append(owner.tab.context.getString(R.string.title_cell_category))
                    .append('\n').append('\n');
        }
        if (count > 2) {
            builder.append(owner.tab.context.getString(R.string.title_cell_introduction))
                    .append(' ').append((String) fields.get(2)).append('\n').append('\n');
        } else {
            builder.append(owner.tab.context.getString(R.string.title_cell_introduction))
                    .append('\n').append('\n');
        }
        if (count > 3) {
            // Carriage returns are removed, so CRLF line breaks in the example show as single
            // newlines.
            String example = ((String) fields.get(3)).replaceAll("\r", "");
            builder.append(owner.tab.context.getString(R.string.title_cell_example))
                    .append(' ').append(example).append('\n').append('\n');
        } else {
            builder.append(owner.tab.context.getString(R.string.title_cell_example))
                    .append('\n').append('\n');
        }
        // Size follows its heading with no space and ends the message with a single newline.
        builder.append(owner.tab.context.getString(R.string.title_cell_size)).append(size[0]).append('\n');
        dialog.setMessage(builder.toString());
        // The install listener receives this object so it can reach the same tab and row position.
        owner.tab.infoDialog.setButton(DialogInterface.BUTTON_POSITIVE, owner.tab.statusText, new CellInstallClickListener(this));
        owner.tab.infoDialog.setButton(DialogInterface.BUTTON_NEGATIVE, owner.tab.context.getString(R.string.close), new CellInfoCloseClickListener());
        owner.tab.infoDialog.show();
    }
}
