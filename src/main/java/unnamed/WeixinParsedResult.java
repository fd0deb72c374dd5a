package unnamed;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * Parsed result whose display text is exactly the given string; its type is
 * ScanResultType.k. ZXing's base class takes only ZXing's own types, so it is built as TEXT.
 */
public final class WeixinParsedResult extends ParsedResult {

  private final String text;

  public WeixinParsedResult(String text) {
    super(ParsedResultType.TEXT);
    this.text = text;
  }

  @Override
  public final String getDisplayResult() {
    return text;
  }

}
