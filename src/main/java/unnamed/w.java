package unnamed;

import com.google.zxing.client.result.ParsedResult;

/**
 * Parsed result whose display text is exactly the given string; its type is p.k.
 */
public final class w extends ParsedResult {

  private final String a;

  public w(String text) {
    super(p.k);
    this.a = text;
  }

  @Override
  public final String getDisplayResult() {
    return a;
  }

}
