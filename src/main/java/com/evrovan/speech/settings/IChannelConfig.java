/*
 * Declares an empty interface that gives implementers no methods or constants.
 */
package com.evrovan.speech.settings;

public interface IChannelConfig {
}
