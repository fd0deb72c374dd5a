package org.w3c.dom.smil;

/**
 * The attribute an animation targets (SMIL DOM). No member of it is called in this program.
 */
public interface ElementTargetAttributes {
}
