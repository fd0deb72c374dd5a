package unnamed;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * Parsed result whose display text is exactly the given string; its type is p.k. ZXing's base
 * class takes only ZXing's own types, so it is built as TEXT.
 */
public final class w extends ParsedResult {

  private final String a;

  public w(String text) {
    super(ParsedResultType.TEXT);
    this.a = text;
  }

  @Override
  public final String getDisplayResult() {
    return a;
  }

}
