/*
 * Joins the layout and SMIL element contracts and adds a no-argument method, a method taking an
 * int and a method taking a String.
 */
package org.w3c.dom.smil;

public interface SMILRegionElement extends ElementLayout, SMILElement {
    void a_3();
    void a(int value);
    void b(String value);
}
