/*
 * Formats Wi-Fi SSIDs and keys, wrapping strings in double quotes unless already quoted, and
 * recognises hex WEP keys.
 */
package com.sohu.inputmethod.dimensionalbarcode.wifi;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class NetworkUtil {
    private static Pattern HEX_PATTERN = Pattern.compile("[0-9A-Fa-f]+");

    public static String convertToQuotedString(String s) {
        if (s == null) {
            return null;
        }
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        // abc becomes "abc", while a string that starts and ends with a quote, including a single
        // quote character, is returned unchanged.
        int lastPos = s.length() - 1;
        if (lastPos < 0 || (s.charAt(0) == '"' && s.charAt(lastPos) == '"')) {
            return s;
        }
        return "\"" + s + "\"";
    }

    public static boolean isHexWepKey(CharSequence password) {
        if (password == null) {
            return false;
        }
        int len = password.length();
        // Hex keys must be exactly 10, 26 or 58 digits of 0-9, A-F or a-f; any other length
        // returns false.
        return (len == 10 || len == 26 || len == 58) && HEX_PATTERN.matcher(password).matches();
    }
}
