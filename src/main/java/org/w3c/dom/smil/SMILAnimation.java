/*
 * Combines the target-attribute, timing, time-control and SMIL element contracts and adds no
 * members.
 */
package org.w3c.dom.smil;

public interface SMILAnimation extends ElementTargetAttributes, ElementTime,
    ElementTimeControl, SMILElement {}
