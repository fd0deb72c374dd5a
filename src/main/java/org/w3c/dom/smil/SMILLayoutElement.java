/*
 * A SMIL element with one extra accessor, which returns a root layout element.
 */
package org.w3c.dom.smil;

public interface SMILLayoutElement extends SMILElement {
  SMILRootLayoutElement a_3();
}
