/*
 * Merges the same four contracts as the animation interface and declares no members of its own.
 */
package org.w3c.dom.smil;

public interface SMILSetElement extends ElementTargetAttributes, ElementTime,
        ElementTimeControl, SMILElement {
}
