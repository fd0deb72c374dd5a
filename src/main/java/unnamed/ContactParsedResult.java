/*
 * Holds a parse result made of names, a title and a summary. Its display text joins whichever of
 * these ParsedResult.maybeAppend accepts into one string.
 */
package unnamed;

import com.google.zxing.client.result.ParsedResult;

public final class ContactParsedResult extends ParsedResult {

	private final String[] names;
	private final String title;
	private final String summary;
	
	public ContactParsedResult(String[] names, String title, String summary) {
		super(ScanResultType.g);
		this.names = names;
		this.title = title;
		this.summary = summary;
	}
	
	/**
	 * Single-name form: the names array has exactly one element, and the title is always null.
	 */
	public ContactParsedResult(String name, String summary) {
		super(ScanResultType.g);
		this.names = new String[] {name};
		(new String[1])[0] = null;
		this.title = null;
		this.summary = summary;
	}
	
	public final String[] getNames() {
		return names;
	}

	public final String getTitle() {
		return title;
	}

	public final String getSummary() {
		return summary;
	}

	@Override
	public final String getDisplayResult() {
		// An initial capacity of 100 is only a size hint; the buffer grows for longer text.
		StringBuffer sb = new StringBuffer(100);
		maybeAppend(names, sb);
		maybeAppend(title, sb);
		maybeAppend(summary, sb);
		return sb.toString();
	}

}
