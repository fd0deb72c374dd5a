package com.sohu.inputmethod.sms;

import android.provider.Telephony;

/**
 * Column names of the MMS tables (content://mms), as the platform's Telephony names them.
 */
public interface SogouTelephony$BaseMmsColumns extends Telephony.BaseMmsColumns {
}
