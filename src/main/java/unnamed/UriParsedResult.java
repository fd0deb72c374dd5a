/*
 * ParsedResult for a URI with an optional title. It lowercases the scheme at construction and
 * joins the title and the URI for display.
 */
package unnamed;

import com.google.zxing.client.result.ParsedResult;

public final class UriParsedResult extends ParsedResult {

  private final String uri;
  private final String title;

  public UriParsedResult(String uri, String title) {
    super(ScanResultType.d);
    // Lowercase the scheme unless the text after ':' is only a port number.
    int pos = uri.indexOf(':');
    // Without a ':', the URI is kept exactly as given.
    if (pos >= 0) {
      int end = uri.indexOf('/', pos + 1);
      if (end < 0) {
        end = uri.length();
      }
      boolean numbers = false;
      // An empty segment leaves numbers false, so the text before ':' is treated as a scheme.
      if (end > pos + 1) {
        numbers = true;
        for (int i = pos+1; i < end; i++) {
          if ((uri.charAt(i) < '0') || (uri.charAt(i) > '9')) {
            numbers = false;
            break;
          }
        }
      }
      if (!numbers) {
        // toLowerCase uses the default locale and changes only the text before ':'.
        uri = uri.substring(0, pos).toLowerCase() + uri.substring(pos);
      }
    }
    this.uri = uri;
    this.title = title;
  }

  @Override
  public final String getDisplayResult() {
    // maybeAppend comes from ParsedResult; the title goes before the URI, and 30 is only the
    // starting capacity.
    StringBuffer result = new StringBuffer(30);
    maybeAppend(title, result);
    maybeAppend(uri, result);
    return result.toString();
  }

}
