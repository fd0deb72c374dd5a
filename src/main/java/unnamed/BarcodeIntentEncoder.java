/*
 * Turns an incoming Intent into the text a barcode will carry, then hands that text to a
 * QrCodeEncodeThread. setIntent must run first. For the ENCODE action it calls hasValidContents,
 * which reads ENCODE_FORMAT, ENCODE_TYPE and ENCODE_DATA and fills the contents and format fields,
 * wrapping the data by type as mailto:, tel:, sms:, geo:, a MECARD record or a theme block.
 * startEncoding then starts a thread with those fields, the static flag and the last intent, and
 * stop interrupts that thread and clears the stored intent. The two static fields are shared by
 * every instance.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.google.zxing.BarcodeFormat;
import com.evrovan.inputmethod.luo.R;

/**
 * encode的意图类，主要作用就是根据获得的各种意图，转化成需要编码的内容，例如 MECARD 格式的联系人。
 */
public final class BarcodeIntentEncoder {
    private Context context;
    /**
     * Current worker thread; null before startEncoding and after stop.
     */
    private Thread encodeThread;
    /**
     * Text to encode, rebuilt by each hasValidContents call; stays null when the intent yields
     * nothing usable.
     */
    private String contents;
    private BarcodeFormat format;
    /**
     * Static, so startEncoding passes on the intent from the latest setIntent on any instance;
     * stop resets it to null.
     */
    private static Intent lastIntent;
    /**
     * Static copy of setIntent's second argument, passed unchanged to the encode thread.
     */
    private static boolean encodeFlag = false;

    public BarcodeIntentEncoder(Context context) {
        this.context = context;
    }

    /**
     * Only the ENCODE action is validated; for any other action no exception is thrown, and
     * contents and format keep whatever an earlier call left in them.
     */
    public final void setIntent(Intent intent, boolean isSogou) {
        lastIntent = intent;
        encodeFlag = isSogou;
        if (intent == null) {
            throw new IllegalArgumentException("No valid data to encode.");
        }
        String action = intent.getAction();
        if (action.equals("com.sohu.inputmethod.dimensionalbarcode.ENCODE")) {
            if (!hasValidContents(intent)) {
                throw new IllegalArgumentException("No valid data to encode.");
            }
        }
    }

    /**
     * Call after setIntent succeeds. Each call starts a new thread and replaces the reference, so
     * stop only reaches the most recent one.
     */
    public final void startEncoding(Handler handler, int screenWidth) {
        encodeThread = new QrCodeEncodeThread(contents, handler, screenWidth, format, encodeFlag, lastIntent);
        encodeThread.start();
    }

    /**
     * Returns true only when contents ends up non-empty. Both fields are reset first so a failed
     * parse never keeps the previous intent's data.
     */
    private boolean hasValidContents(Intent intent) {
        // Default to QR_CODE if no format given.
        format = null;
        contents = null;
        // An unknown name makes valueOf throw IllegalArgumentException, which is swallowed, so
        // "FOO" falls back to the QR path just like a missing format.
        String formatString = intent.getStringExtra("ENCODE_FORMAT");
        try {
            if (formatString != null) {
                format = BarcodeFormat.valueOf(formatString);
            }
        } catch (IllegalArgumentException iae) {
            // Ignore it then
        }

        if (format == null || BarcodeFormat.QR_CODE.equals(format)) {
            String type = intent.getStringExtra("ENCODE_TYPE");
            // The QR path needs a type; without one the method fails even when ENCODE_DATA is
            // present, and an unrecognised type leaves contents null.
            if (type == null || type.length() == 0) {
                return false;
            }
            format = BarcodeFormat.QR_CODE;
            if (type.equals("TEXT_TYPE")) {
                String data = intent.getStringExtra("ENCODE_DATA");
                if (data != null && data.length() > 0) {
                    contents = data;
                }
            } else if (type.equals("EMAIL_TYPE")) {
                String data = trimToNull(intent.getStringExtra("ENCODE_DATA"));
                if (data != null) {
                    contents = "mailto:" + data;
                }
            } else if (type.equals("PHONE_TYPE")) {
                String data = trimToNull(intent.getStringExtra("ENCODE_DATA"));
                if (data != null) {
                    contents = "tel:" + data;
                    PhoneNumberUtils.formatNumber(data);
                }
            } else if (type.equals("SMS_TYPE")) {
                String data = trimToNull(intent.getStringExtra("ENCODE_DATA"));
                if (data != null) {
                    contents = "sms:" + data;
                    PhoneNumberUtils.formatNumber(data);
                }
            } else if (type.equals("CONTACT_TYPE")) {
                Bundle bundle = intent.getBundleExtra("ENCODE_DATA");
                if (bundle != null) {
                    StringBuilder newContents = new StringBuilder(100);
                    StringBuilder newDisplayContents = new StringBuilder(100);
                    // Each field is written as KEY:value; with its delimiters escaped. For
                    // example, name Ann and one phone 123 give MECARD:N:Ann;TEL:123;; once the
                    // closing ';' below is added.
                    newContents.append("MECARD:");

                    String name = trimToNull(bundle.getString(ContactsContract.Intents.Insert.NAME));
                    if (name != null) {
                        newContents.append("N:").append(escapeDelimiters(name)).append(';');
                        newDisplayContents.append(name);
                    }

                    String address = trimToNull(bundle.getString(ContactsContract.Intents.Insert.POSTAL));
                    if (address != null) {
                        newContents.append("ADR:").append(escapeDelimiters(address)).append(';');
                        newDisplayContents.append('\n').append(address);
                    }

                    // Every key in Contents.PHONE_KEYS is tried in order, and missing or blank
                    // ones are skipped, so gaps add no entries.
                    for (int x = 0; x < Contents.PHONE_KEYS.length; x++) {
                        String phone = trimToNull(bundle.getString(Contents.PHONE_KEYS[x]));
                        if (phone != null) {
                            newContents.append("TEL:").append(escapeDelimiters(phone)).append(';');
                            newDisplayContents.append('\n').append(PhoneNumberUtils.formatNumber(phone));
                        }
                    }

                    for (int x = 0; x < Contents.EMAIL_KEYS.length; x++) {
                        String email = trimToNull(bundle.getString(Contents.EMAIL_KEYS[x]));
                        if (email != null) {
                            newContents.append("EMAIL:").append(escapeDelimiters(email)).append(';');
                            newDisplayContents.append('\n').append(email);
                        }
                    }

                    // The display builder grows only when a field was present. A length of zero
                    // means the record has no fields, and the bare MECARD: prefix is discarded.
                    int nonEmptyLines = newDisplayContents.length();
                    if (nonEmptyLines > 0) {
                        newContents.append(';');
                        contents = newContents.toString();
                        newDisplayContents.toString();
                    } else {
                        contents = null;
                    }
                }
            } else if (type.equals("LOCATION_TYPE")) {
                Bundle bundle = intent.getBundleExtra("ENCODE_DATA");
                if (bundle != null) {
                    // Float.MAX_VALUE is the default for a missing key, so both coordinates must
                    // be present. For example, LAT 1.5 and LONG 2.0 give geo:1.5,2.0.
                    float latitude = bundle.getFloat("LAT", Float.MAX_VALUE);
                    float longitude = bundle.getFloat("LONG", Float.MAX_VALUE);
                    if (latitude != Float.MAX_VALUE && longitude != Float.MAX_VALUE) {
                        contents = "geo:" + latitude + ',' + longitude;
                        String latitudeFormatted = Float.toString(latitude);
                        String longitudeFormatted = Float.toString(longitude);
                        String result = latitudeFormatted + ',' + longitudeFormatted;
                    }
                }
            } else if (type.equals("THEME_TYPE")) {

                Bundle bundle = intent.getBundleExtra("ENCODE_DATA");
                if (bundle != null) {

                String themeName = bundle.getString("themeName");
                String themeAuthor = bundle.getString("themeAuthor");
                String themeID = bundle.getString("themeID");

                // Missing values become Unknow, so this branch yields contents whenever the bundle
                // exists. An empty bundle gives Type:ssf, a space and CRLF, followed by
                // Name:Unknow, Author:Unknow and Unknow joined by CRLF.
                themeName = "Name:" + (themeName == null ? "Unknow" : themeName);
                themeAuthor = "Author:" + (themeAuthor == null ? "Unknow" : themeAuthor);
                themeID = themeID == null ? "Unknow" : themeID;

                String result = themeName + "\r\n" + themeAuthor + "\r\n" + themeID;

                if (result != null) {
                    contents = "Type:ssf" + " \r\n" + result;
                }
                }

            }
        } else {
            // A valid format other than QR_CODE takes ENCODE_DATA verbatim, with no type wrapping.
            String data = intent.getStringExtra("ENCODE_DATA");
            if (data != null && data.length() > 0) {
                contents = data;
                context.getString(R.string.contents_text);
            }
        }
        return contents != null && contents.length() > 0;
    }

    /**
     * Maps null and whitespace-only strings to null and otherwise returns the trimmed text, so "
     * 123 " gives "123".
     */
    private static String trimToNull(String input) {
        if (input == null) {
            return null;
        }
        String trimmed = input.trim();
        if (trimmed.length() == 0) {
            return null;
        }
        return trimmed;
    }

    /**
     * Prefixes each ':' and ';' with a backslash so a value cannot end or split a MECARD field;
     * a;b:c becomes a\;b\:c. Null and strings without either character are returned unchanged.
     */
    private static String escapeDelimiters(String Value) {
        if (Value == null || (Value.indexOf(':') < 0 && Value.indexOf(';') < 0)) {
            return Value;
        }
        int length = Value.length();
        StringBuilder escaped = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = Value.charAt(i);
            if (c == ':' || c == ';') {
                escaped.append('\\');
            }
            escaped.append(c);
        }
        return escaped.toString();
    }

    /**
     * Interrupts and forgets the running thread, if any, and clears the static lastIntent for all
     * instances.
     */
    public final void stop() {
        if (encodeThread != null) {
            encodeThread.interrupt();
            encodeThread = null;
        }
        lastIntent = null;
    }
}
