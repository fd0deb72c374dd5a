/*
 * Holds the SMS provider's root content URI, not one box, along with the constants of its
 * implemented interfaces.
 */
package unnamed;

import android.net.Uri;

import android.provider.BaseColumns;
import com.sohu.inputmethod.sms.SogouTelephony$TextBasedSmsColumns;

public final class SmsUris implements BaseColumns, SogouTelephony$TextBasedSmsColumns
{
    public static final Uri CONTENT_URI = Uri.parse("content://sms");
}
