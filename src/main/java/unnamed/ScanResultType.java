package unnamed;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.ResultParser;

/**
 * Result types of a scan: ZXing's ParsedResultType values this code acts on, plus the two types it
 * adds, j (a theme code) and k (a Weixin code). ZXing's ResultParser knows neither, so
 * fromResult() looks for them before it asks ZXing.
 */
public enum ScanResultType {
    a, // ADDRESSBOOK
    b, // EMAIL_ADDRESS
    c, // PRODUCT
    d, // URI
    e, // TEXT, and every type not listed here
    f, // TEL
    g, // SMS
    h, // CALENDAR
    i, // WIFI
    j, // THEME
    k, // WEIXIN
    l; // ISBN

    /**
     * A theme code starts with "Type:ssf", as BarcodeIntentEncoder writes it; a Weixin code is a
     * URL on weixin.qq.com.
     */
    public static ScanResultType fromResult(Result result) {
        String text = result.getText();
        if (text != null && text.startsWith("Type:ssf")) {
            return j;
        }
        ParsedResult parsed = ResultParser.parseResult(result);
        switch (parsed.getType()) {
        case ADDRESSBOOK:
            return a;
        case EMAIL_ADDRESS:
            return b;
        case PRODUCT:
            return c;
        case URI:
            String uri = ((URIParsedResult) parsed).getURI().toLowerCase();
            return uri.startsWith("http://weixin.qq.com/") || uri.startsWith("https://weixin.qq.com/") ? k : d;
        case TEL:
            return f;
        case SMS:
            return g;
        case CALENDAR:
            return h;
        case WIFI:
            return i;
        case ISBN:
            return l;
        default:
            return e;
        }
    }
}
