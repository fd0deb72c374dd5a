/*
 * Gives barcode result parsers shortcuts to ResultParser's prefixed-field matchers with ';' as the
 * field terminator. splitFields returns every trimmed value for a prefix, and parseField returns a
 * single value, trimmed if asked.
 */
package unnamed;

import com.google.zxing.client.result.ResultParser;


public abstract class SemicolonResultParser extends ResultParser {
	
	protected static String[] splitFields(String paramString1, String paramString2) {
		return matchPrefixedField(paramString1, paramString2, ';', true);
	}

	protected static String parseField(String paramString1, String paramString2, boolean paramBoolean) {
		return matchSinglePrefixedField(paramString1, paramString2, ';', paramBoolean);
	}
}
