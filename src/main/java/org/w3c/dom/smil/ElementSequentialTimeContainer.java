package org.w3c.dom.smil;

/**
 * A time container whose children play one after another (SMIL DOM); the document's body is one.
 * No member of it is called in this program.
 */
public interface ElementSequentialTimeContainer extends ElementTime {
}
