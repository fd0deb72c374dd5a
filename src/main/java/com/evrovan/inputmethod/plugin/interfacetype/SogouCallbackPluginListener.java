/*
 * Empty interface with no methods, so implementers take on no obligations.
 */
package com.evrovan.inputmethod.plugin.interfacetype;

public interface SogouCallbackPluginListener {
}
