/*
 * Receives the result code of an automatic dictionary upgrade and turns it into a message on the
 * receiver's handler or a recorded failure. On completion it marks the hot dictionary as requested
 * on the receiver.
 */
package unnamed;

import com.sohu.inputmethod.settings.AutoUpgradeReceiver;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$upgradeListener;

public final class AutoUpgradeListener implements UpgradeDictionary$upgradeListener {
    private AutoUpgradeReceiver receiver;

    public AutoUpgradeListener(AutoUpgradeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onResult(int result) {
        String s = " autoUpgrade onUpgradeFinished :::: result = " + result;
        AutoUpgradeReceiver.doNothing();
        // Result 1 posts message 8 and result 4 posts message 0. Result 30 is ignored, and every
        // other code records an upgrade failure through SettingManager.
        if (result == 1) {
            AutoUpgradeReceiver.getHandler(receiver).sendEmptyMessage(8);
        } else if (result == 4) {
            AutoUpgradeReceiver.getHandler(receiver).sendEmptyMessage(0);
        } else if (result != 30) {
            AutoUpgradeReceiver.doNothing();
            SettingManager.getInstance(AutoUpgradeReceiver.getContext(receiver)).recordUpgradeFailure();
        }
    }

    @Override
    public final void onComplete() {
        AutoUpgradeReceiver.setHotdictRequested(receiver);
    }

}
