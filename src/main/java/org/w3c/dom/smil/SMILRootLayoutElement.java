package org.w3c.dom.smil;

/**
 * The root-layout element of a SMIL layout: the region of the whole presentation (SMIL DOM).
 */
public interface SMILRootLayoutElement extends SMILElement, ElementLayout {
}
