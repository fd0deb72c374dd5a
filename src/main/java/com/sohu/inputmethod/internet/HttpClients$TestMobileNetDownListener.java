/*
 * Receives a download rate in kilobytes per second, formatted with three decimals.
 */
package com.sohu.inputmethod.internet;

public interface HttpClients$TestMobileNetDownListener {
    public void onVelocity(String velocity);
}
