/*
 * Runnable that builds a DictDownloader from the receiver's Context, with null as the second
 * argument, and runs its download on whatever thread runs this task.
 */
package unnamed;

import com.sohu.inputmethod.settings.AutoUpgradeReceiver;

public final class AutoUpgradeTask implements Runnable {
    private AutoUpgradeReceiver receiver;

    public AutoUpgradeTask(AutoUpgradeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        new DictDownloader(AutoUpgradeReceiver.getContext(receiver), null).download();
    }
}
