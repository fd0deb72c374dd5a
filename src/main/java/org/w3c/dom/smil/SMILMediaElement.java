/*
 * A timed SMIL element with one extra method that takes a String.
 */
package org.w3c.dom.smil;

public interface SMILMediaElement extends ElementTime, SMILElement {
  void b(String value);
}
