/*
 * A DOM document that is also a sequential time container, with two accessors returning a SMIL
 * element and a layout element.
 */
package org.w3c.dom.smil;

import org.w3c.dom.Document;

public interface SMILDocument extends Document, ElementSequentialTimeContainer {
  SMILElement a();

  SMILLayoutElement a_2();
}
