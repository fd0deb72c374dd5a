package com.sohu.inputmethod.sms;

import android.provider.Telephony;

/**
 * Column names of the SMS tables (content://sms), as the platform's Telephony names them.
 */
public interface SogouTelephony$TextBasedSmsColumns extends Telephony.TextBasedSmsColumns {
}
