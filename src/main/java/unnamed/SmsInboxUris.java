/*
 * Holds the SMS inbox content URI, parsed once at class load, alongside the constants of the
 * interfaces it implements.
 */
package unnamed;

import android.net.Uri;

import android.provider.BaseColumns;
import com.sohu.inputmethod.sms.SogouTelephony$TextBasedSmsColumns;

public final class SmsInboxUris implements BaseColumns, SogouTelephony$TextBasedSmsColumns
{
    public static final Uri INBOX_URI = Uri.parse("content://sms/inbox");
}
