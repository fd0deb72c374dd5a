package com.evrovan.inputmethod.luo;

/**
 * ordinal() follows this declaration order, so reordering or inserting constants changes ordinals.
 */
public enum SogouIME$COLLECT_TYPE {

    PK,
    SC,
    SS,
    SX,
    SP,
    TS,
    SA,
    SY,
    CA
}
