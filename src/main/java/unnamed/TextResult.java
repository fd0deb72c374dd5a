package unnamed;

import com.google.zxing.client.result.ParsedResult;

/**
 * A simple result type encapsulating a string that has no further
 * interpretation.
 */
public final class TextResult extends ParsedResult {

  private final String text;

  public TextResult(String text) {
    super(ParsedResultType.l);
    this.text = text;
  }

  /**
   * Returns the text exactly as passed to the constructor, with no further parsing.
   */
  @Override
  public final String g() {
    return text;
  }

}
