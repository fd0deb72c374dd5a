/*
 * A DOM element extended with one String-returning method and one method that takes a String.
 */
package org.w3c.dom.smil;

import org.w3c.dom.Element;

public interface SMILElement extends Element {
  String a_2();

  void a(String value);
}
