package com.sohu.inputmethod.sms;

import java.io.UnsupportedEncodingException;

/**
 * Values of MMS PDU header fields as the MMS tables store them.
 */
public final class SogouPduHeaders {

    private SogouPduHeaders() {
    }

    /**
     * A header's bytes as text, one char per byte (ISO-8859-1), as the MMS tables keep text
     * header values such as the transaction id.
     */
    public static String toIsoString(byte[] bytes) {
        try {
            return new String(bytes, "iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
