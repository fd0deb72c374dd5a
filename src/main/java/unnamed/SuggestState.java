/*
 * Mutable suggestion score, level and length; they start at a score of -1 and level NONE.
 */
package unnamed;

import com.sohu.inputmethod.ui.KeyPool$SuggestLevel;

public final class SuggestState {
	public double score = -1;
	
	public KeyPool$SuggestLevel suggestLevel = KeyPool$SuggestLevel.NONE;
	
	public int length;
}
