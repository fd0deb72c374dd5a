/*
 * Receives hot-dictionary upgrade results and forwards them to the receiver's handler as messages.
 * Unlike AutoUpgradeListener, it does nothing on completion and reports failures only when asked
 * to at construction.
 */
package unnamed;

import com.sohu.inputmethod.settings.AutoUpgradeReceiver;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$upgradeListener;

public final class HotDictUpgradeListener implements UpgradeDictionary$upgradeListener {
    /**
     * When false, failing results post nothing, instead of message 5.
     */
    private boolean reportFailure;
    private AutoUpgradeReceiver receiver;

    public HotDictUpgradeListener(AutoUpgradeReceiver receiver,
            boolean reportFailure) {
        this.receiver = receiver;
        this.reportFailure = reportFailure;
    }

    @Override
    public final void onResult(int result) {
        String s = " upgradeHotDictInStatusBar onUpgradeFinished :::: result = " + result;
        AutoUpgradeReceiver.doNothing();
        if (result == 1) {
            AutoUpgradeReceiver.getHandler(receiver).sendEmptyMessage(8);
        } else if (result == 4) {
            AutoUpgradeReceiver.getHandler(receiver).sendEmptyMessage(0);
        } else if (result != 30 && reportFailure) {
            AutoUpgradeReceiver.getHandler(receiver).sendEmptyMessage(5);
        }
    }

    @Override
    public final void onComplete() {
    }

}
