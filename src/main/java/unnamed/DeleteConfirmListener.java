package unnamed;

import android.content.DialogInterface;
import android.os.Message;

import com.sohu.inputmethod.settings.ThemeListManagerTab;

/**
 * Yes button of the theme delete dialog: asks the tab's UI handler (message 16) to delete the
 * file of the theme at the selected position, which DeleteClickListener stored.
 */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private ThemeListManagerTab tab;

    public DeleteConfirmListener(ThemeListManagerTab tab) {
        this.tab = tab;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int position = ThemeListManagerTab.getSelectedPosition(this.tab);
        if (ThemeListManagerTab.getThemeList(this.tab) == null
                || position < 0 || position >= ThemeListManagerTab.getThemeList(this.tab).size()) {
            return;
        }
        Message message = Message.obtain();
        message.what = 16;
        message.obj = ((ThemeInfo) ThemeListManagerTab.getThemeList(this.tab).get(position)).path;
        ThemeListManagerTab.getUiHandler(this.tab).sendMessage(message);
    }
}
