package org.w3c.dom.smil;

/**
 * Begin and end control of a timed element (SMIL DOM). No member of it is called in this program.
 */
public interface ElementTimeControl {
}
