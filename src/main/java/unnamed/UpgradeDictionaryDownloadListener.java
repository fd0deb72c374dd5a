/*
 * Applies a downloaded word list to the input engine for a dictionary upgrade. Each word event,
 * unless the upgrade is cancelled, marks data as ready, has the engine learn the word and then
 * calls the upgrade listener's onComplete; the end of the download saves the user dictionary.
 * Start, end and progress events also call the upgrade's static state logger.
 */
package unnamed;

import com.sohu.inputmethod.internet.InternetConnection$DownloadEvent;
import com.sohu.inputmethod.internet.InternetConnection$WordDownloadListener;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;

public final class UpgradeDictionaryDownloadListener implements InternetConnection$WordDownloadListener {
    
    private UpgradeDictionary upgradeDictionary;

    public UpgradeDictionaryDownloadListener(UpgradeDictionary upgradeDictionary) {
        this.upgradeDictionary = upgradeDictionary;
    }

    @Override
    public void onDownloadEvent(InternetConnection$DownloadEvent event) {
        String text = "onDownloadListener:" + event.getProgress();
        UpgradeDictionary.logDownloadState();
    }

    @Override
    public void onDownloadStart() {
        UpgradeDictionary.logDownloadState();
        UpgradeDictionary.logDownloadState();
    }

    @Override
    public void onDownloadEnd() {
        UpgradeDictionary.logDownloadState();
        // Saving at the end persists every word learned during the download in one call.
        IMEInterface.getInstance(UpgradeDictionary.getContext(upgradeDictionary)).saveUserDict();
    }

    @Override
    public void onWordEvent(WordEvent we) {
        if (!UpgradeDictionary.isCancelled(upgradeDictionary)) {
            UpgradeDictionary.markDataReady(upgradeDictionary);
            IMEInterface.getInstance(UpgradeDictionary.getContext(upgradeDictionary)).learnWord(we.text, we.pinyin, we.index);
        }
        // onComplete runs after each word, not once per download, and is skipped when no listener
        // is set or the upgrade is cancelled.
        if (!UpgradeDictionary.isCancelled(upgradeDictionary) 
                && UpgradeDictionary.getUpgradeListener(upgradeDictionary) != null) {
            UpgradeDictionary.getUpgradeListener(upgradeDictionary).onComplete();
        }
    }

}
