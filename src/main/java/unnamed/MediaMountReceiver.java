/*
 * Broadcast receiver that schedules message 4 on the tab's UI handler 2000 ms after a media eject
 * or media mount intent. Other actions are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sohu.inputmethod.settings.ThemeListManagerTab;

public final class MediaMountReceiver extends BroadcastReceiver {
    private ThemeListManagerTab tab;

    public MediaMountReceiver(ThemeListManagerTab tab) {
        this.tab = tab;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.intent.action.MEDIA_EJECT")) {
            // Removing any pending message 4 first restarts the delay. A burst of eject and mount
            // broadcasts therefore yields one message, 2000 ms after the last.
            ThemeListManagerTab.getUiHandler(this.tab).removeMessages(4);
            ThemeListManagerTab.getUiHandler(this.tab).sendEmptyMessageDelayed(4, 2000L);
        } else if (action.equals("android.intent.action.MEDIA_MOUNTED")) {
            ThemeListManagerTab.getUiHandler(this.tab).removeMessages(4);
            ThemeListManagerTab.getUiHandler(this.tab).sendEmptyMessageDelayed(4, 2000L);
        }
    }
}
