/*
 * Base for per-type result handlers: each subclass implements performAction for numbered buttons,
 * and this class supplies the helpers they share. The helpers clean display text, open a web
 * search or a URL in a browser, start intents with an alert on failure, add non-empty extras and
 * parse compact date stamps. Every launch goes through the ResultActivity held here, next to the
 * parsed result.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.client.result.ParsedResult;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultActivity;
import com.sohu.inputmethod.settings.SettingManager;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public abstract class ResultHandler
{
    public final ParsedResult parsedResult;
    final ResultActivity activity;
    /**
     * These formats are shared by all handlers and threads, so parseTimestamp locks each one while
     * parsing, because SimpleDateFormat keeps mutable state.
     */
    private static final DateFormat DATE_FORMAT;
    private static final DateFormat DATE_TIME_FORMAT;
    
    static {
        DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
        DATE_TIME_FORMAT = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
    }
    
    public ResultHandler(final ResultActivity activity, final ParsedResult parsedResult) {
        this.parsedResult = parsedResult;
        this.activity = activity;
    }
    
    /**
     * Runs the action for button index p0; ResultClickListener supplies the index.
     */
    public abstract void performAction(final int p0);
    
    /**
     * Removes carriage returns, so CRLF line breaks display as single newlines.
     */
    public CharSequence getContentText() {
        return this.parsedResult.getDisplayResult().replace("\r", "");
    }
    
    /**
     * Opens a web search for s. The query is URL-encoded as UTF-8, falling back to the raw text if
     * encoding throws, then appended to a search-link string resource together with platform and
     * app-version parameters.
     */
    final void searchSogou(final String s) {
        final SettingManager instance = SettingManager.getInstance(this.activity);
        String encode = s;
        try {
            encode = URLEncoder.encode(s, "UTF-8");
        }
        catch (Exception ex2) {}
        try {
            final Uri parse = Uri.parse(this.activity.getString(R.string.sogou_search_link) + encode + "&SOGOU_PLATFORM=android&SOGOU_VERSION" + "=" + instance.getVersionName());
            Intent intent;
            // Prefers the launch intent of the com.android.browser package, retargeted to
            // ACTION_VIEW with the search URI. If that package is absent, a plain ACTION_VIEW
            // intent lets the system choose a handler.
            final Intent launchIntentForPackage = intent = this.activity.getPackageManager().getLaunchIntentForPackage("com.android.browser");
            if (launchIntentForPackage != null) {
                launchIntentForPackage.setAction("android.intent.action.VIEW");
                launchIntentForPackage.addCategory("android.intent.category.DEFAULT");
                launchIntentForPackage.setData(parse);
                intent = launchIntentForPackage;
            }
            else {
                intent = new Intent("android.intent.action.VIEW", parse);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any failure here, including no activity to handle the intent, is swallowed, so the
            // search silently does nothing.
            this.activity.startActivity(intent);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Converts an 8-character yyyyMMdd stamp, or a stamp whose first 15 characters are
     * yyyyMMdd'T'HHmmss, into epoch milliseconds. Both forms are parsed in the default time zone.
     */
    static long parseTimestamp(final String s) {
        long n;
        if (s.length() == 8) {
            final Date parse;
            synchronized (ResultHandler.DATE_FORMAT) {
                parse = ResultHandler.DATE_FORMAT.parse(s, new ParsePosition(0));
            }
            n = parse.getTime();
        }
        else {
            final Date parse;
            synchronized (ResultHandler.DATE_TIME_FORMAT) {
                parse = ResultHandler.DATE_TIME_FORMAT.parse(s.substring(0, 15), new ParsePosition(0));
            }
            n = parse.getTime();
            // a trailing 'Z' marks a UTC time
            if (s.length() == 16 && s.charAt(15) == 'Z') {
                final Calendar instance = new GregorianCalendar();
                // Adds the local zone and daylight offsets to the local-time result; in a zone at
                // UTC+8 with no daylight saving, that adds 28,800,000 ms.
                n += instance.get(Calendar.ZONE_OFFSET) + instance.get(Calendar.DST_OFFSET);
            }
        }
        return n;
    }
    
    /**
     * Does nothing for a null intent. When no activity can handle the intent, it shows an alert
     * whose OK button only dismisses it; other exceptions propagate.
     */
    final void startIntentSafely(final Intent intent) {
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                this.activity.startActivity(intent);
            }
            catch (ActivityNotFoundException ex) {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);
                alertDialogBuilder.setMessage(R.string.msg_intent_failed);
                alertDialogBuilder.setPositiveButton(R.string.button_ok, null);
                alertDialogBuilder.show();
            }
        }
    }
    
    protected final void openUrl(final String s) {
        String string = s;
        if (!s.startsWith("http://") && !s.startsWith("https://")) {
            string = "http://" + s;
        }
        try {
            final Uri parse = Uri.parse(string);
            final Intent intent = new Intent("android.intent.action.VIEW", parse);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Adds the extra only for a non-null, non-empty value, so callers can pass optional fields
     * without checking them first.
     */
    static void putExtraIfNotEmpty(final Intent intent, final String s, final String s2) {
        if (s2 != null && s2.length() > 0) {
            intent.putExtra(s, s2);
        }
    }
}
