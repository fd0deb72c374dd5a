/*
 * A ZXing ParsedResult that holds a text and a detail string. Its display result is built from the
 * text alone, and the detail is reachable only through getDetail.
 */
package unnamed;

import com.google.zxing.client.result.ParsedResult;

 public final class PlainTextParsedResult2 extends ParsedResult {
     private final String text;
     private final String detail;

     public PlainTextParsedResult2(String text, String detail) {
         super(ParsedResultType.f);
         this.text = text;
         this.detail = detail;
     }

     public final String getDetail() {
         return detail;
     }

     @Override
     public final String getDisplayResult() {
         StringBuffer result = new StringBuffer(20);
         maybeAppend(text, result);
         maybeAppend((String) null, result);
         return result.toString();
     }

 }
