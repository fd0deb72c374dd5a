/*
 * Wraps plain text as a zxing ParsedResult of type ScanResultType.e, and g() returns that text
 * unchanged.
 */
package unnamed;

import com.google.zxing.client.result.ParsedResult;

public final class TextParsedResult extends ParsedResult {

  private final String text;
  public TextParsedResult(String text) {
    super(ScanResultType.e);
    this.text = text;
  }

  @Override
  public final String g() {
    return text;
  }

}
