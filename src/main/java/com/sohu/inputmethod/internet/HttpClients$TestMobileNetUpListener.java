/*
 * Receives an upload rate in kilobytes per second, formatted with three decimals.
 */
package com.sohu.inputmethod.internet;

public interface HttpClients$TestMobileNetUpListener {
    public void onVelocity(String velocity);
}
