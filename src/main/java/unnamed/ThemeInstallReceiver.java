/*
 * Turns install-result broadcasts into a message in ThemeResultView's finish dialog. Only intents
 * with the dimcode theme install action are handled, and none while the owner is paused. A true
 * success extra gives the success message; otherwise the failure code picks one of four messages.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.ThemeListManagerTab;

final class ThemeInstallReceiver extends BroadcastReceiver
{
    private ThemeResultView owner;
    
    ThemeInstallReceiver(final ThemeResultView owner) {
        this.owner = owner;
    }
    
    public final void onReceive(final Context context, final Intent intent) {
        // A null action is rejected first. Broadcasts that arrive while owner.paused is true are
        // dropped, not queued.
        if (intent.getAction() != null && "com.sohu.inputmethod.install.dimcode.theme".equals(intent.getAction()) && !this.owner.paused) {
            if (intent.getBooleanExtra(ThemeListManagerTab.extraResultSwitch, false)) {
                //皮肤安装成功
                this.owner.showFinishDialog(owner.context.getString(R.string.msg_theme_start_success));
            }
            else {
                // Failure codes 1 to 3 map to specific messages. A missing extra reads as 0 and,
                // like any other value, gets the generic failure message.
                switch (intent.getIntExtra("install_theme_fail", 0)) {
                    case 3: {
                        this.owner.showFinishDialog(owner.context.getString(R.string.msg_theme_extract_failed_windows));
                        break;
                    }
                    case 2: {
                        //文件有错误，建议检查闪存是否正常；
                        this.owner.showFinishDialog(owner.context.getString(R.string.msg_theme_extract_failed_flash));
                        break;
                    }
                    case 1: {
                        //解压缩文件失败
                        this.owner.showFinishDialog(owner.context.getString(R.string.msg_theme_extract_failed));
                        break;
                    }
                    default: {
                        //皮肤安装失败。
                        this.owner.showFinishDialog(owner.context.getString(R.string.msg_theme_start_fail));
                        break;
                    }
                }
            }
        }
    }
}
