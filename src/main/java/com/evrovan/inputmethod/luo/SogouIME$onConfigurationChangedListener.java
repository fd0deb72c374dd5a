package com.evrovan.inputmethod.luo;

/**
 * Declares no members, so implementing it adds no obligations.
 */
public interface SogouIME$onConfigurationChangedListener {
}
