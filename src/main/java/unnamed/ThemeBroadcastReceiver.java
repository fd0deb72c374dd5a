package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.sohu.inputmethod.settings.ThemeListManagerTab;

/**
 * Install results for the theme tab. InstallThemeService answers a list install with the UI
 * action: a success becomes message 1 with the install index in arg1 (-1 for a package opened from
 * the SD card), a failure message 2 with the extractor's code (1 to 3) in arg2. A theme installed
 * in the background from a dim code is already switched by the service, so its broadcast only
 * closes the installing dialog and reloads the list, or reports the fail code like message 2.
 */
public final class ThemeBroadcastReceiver extends BroadcastReceiver {
    private ThemeListManagerTab tab;

    public ThemeBroadcastReceiver(ThemeListManagerTab tab) {
        this.tab = tab;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Handler handler = ThemeListManagerTab.getUiHandler(this.tab);
        if (handler == null || intent.getAction() == null) {
            return;
        }
        Message message = Message.obtain();
        if (intent.getAction().equals(ThemeListManagerTab.uiAction)) {
            if (intent.getBooleanExtra(ThemeListManagerTab.extraResult, false)) {
                message.what = 1;
                message.arg1 = intent.getIntExtra(ThemeListManagerTab.extraIndex, -1);
            } else {
                message.what = 2;
                message.arg2 = intent.getIntExtra(ThemeListManagerTab.extraResultDetail, 1);
            }
            handler.sendMessage(message);
        } else if (intent.getAction().equals("com.sohu.inputmethod.install.dimcode.theme")) {
            if (intent.hasExtra("install_theme_fail")) {
                message.what = 2;
                message.arg2 = intent.getIntExtra("install_theme_fail", 1);
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(3);
                handler.sendEmptyMessage(4);
            }
        }
    }
}
