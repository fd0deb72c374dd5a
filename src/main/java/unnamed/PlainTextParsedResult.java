package unnamed;

import com.google.zxing.client.result.ParsedResult;

/**
 * A result type holding a string that is shown as it is.
 */
public final class PlainTextParsedResult extends ParsedResult {

  private final String text;

  public PlainTextParsedResult(String text) {
    super(ResultType.PLAIN_TEXT);
    // The text is stored as given, and getDisplayResult returns it unchanged, null included.
    this.text = text;
  }

  /**
   * @return the raw text
   */
  @Override
  public final String getDisplayResult() {
    return text;
  }

}
