package org.w3c.dom.smil;

/**
 * Timing of an element (SMIL DOM). No member of it is called in this program: it only joins the
 * element types that carry timing.
 */
public interface ElementTime {
}
