/*
 * Stores each velocity string reported by a mobile network download test on the upgrade dictionary
 * as its download velocity, unchanged and unparsed.
 */
package unnamed;

import com.sohu.inputmethod.internet.HttpClients$TestMobileNetDownListener;
import com.sohu.inputmethod.internet.HttpClients;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;

public final class UpgradeDictionaryNetListener implements HttpClients$TestMobileNetDownListener {
    
    private UpgradeDictionary upgradeDictionary;

    public UpgradeDictionaryNetListener(UpgradeDictionary upgradeDictionary) {
        this.upgradeDictionary = upgradeDictionary;
    }

    @Override
    public void onVelocity(String velocity) {
        UpgradeDictionary.setDownloadVelocity(upgradeDictionary, velocity);
    }

}
