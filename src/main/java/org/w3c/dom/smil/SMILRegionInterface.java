/*
 * Callback contract with a single method that receives one SMIL region element.
 */
package org.w3c.dom.smil;

public interface SMILRegionInterface
{
  void a(SMILRegionElement region);
}
