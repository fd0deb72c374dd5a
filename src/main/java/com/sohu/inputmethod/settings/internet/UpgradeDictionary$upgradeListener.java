/*
 * Callback that receives an upgrade result code and a completion notice.
 */
package com.sohu.inputmethod.settings.internet;

public interface UpgradeDictionary$upgradeListener {

    public void onResult(int resultID);

    public void onComplete();
}
