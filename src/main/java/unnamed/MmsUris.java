package unnamed;

import android.net.Uri;

import com.sohu.inputmethod.sms.SogouTelephony$BaseMmsColumns;

/**
 * Root content URI of all MMS messages; a message's parts and addresses lie below it
 * ("<id>/part", "<id>/addr"). Column name constants are inherited.
 */
public final class MmsUris implements SogouTelephony$BaseMmsColumns
{
    public static final Uri CONTENT_URI = Uri.parse("content://mms");
}
