/*
 * Holds the MMS inbox content URI, parsed once when the class loads.
 */
package unnamed;

import android.net.Uri;

import com.sohu.inputmethod.sms.SogouTelephony$BaseMmsColumns;

public final class MmsInboxUris implements SogouTelephony$BaseMmsColumns
{
    public static final Uri INBOX_URI = Uri.parse("content://mms/inbox");
}
