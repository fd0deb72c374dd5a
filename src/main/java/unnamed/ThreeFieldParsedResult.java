/*
 * zxing parsed result that carries three strings and lists them for display in the order second,
 * first, third.
 */
package unnamed;

import com.google.zxing.client.result.ParsedResult;

public final class ThreeFieldParsedResult extends ParsedResult {

  /**
   * The constructor takes first, second and third, but the display puts second ahead of first.
   */
  private final String second;
  private final String first;
  private final String third;

  public ThreeFieldParsedResult(String first, String second, String third) {
    super(ScanResultType.i);
    this.second = second;
    this.first = first;
    this.third = third;
  }

  public final String getSecond() {
    return second;
  }

  public final String getFirst() {
    return first;
  }

  public final String getThird() {
    return third;
  }

  @Override
  public final String getDisplayResult() {
    // 80 is only the buffer's starting capacity; it grows for longer text.
    StringBuffer result = new StringBuffer(80);
    maybeAppend(second, result);
    maybeAppend(first, result);
    maybeAppend(third, result);
    return result.toString();
  }

}
