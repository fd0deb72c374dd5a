/*
 * Supplies candidate text in the case the IME asks for. applyFilter calls flushToPool on the IME's
 * composing sink and then installs the engine's list as its base words. getText returns an entry
 * from that base list, or from a lowercase, title-case or uppercase copy chosen by the IME's case
 * mode. A copy is built from pooled StringBuilders only when it is empty and is reused on later
 * calls, so a stale copy persists until something empties that list.
 */
package unnamed;

import com.evrovan.inputmethod.luo.CandidatesInfo$CandidatesFilter;
import com.evrovan.inputmethod.luo.SogouIME;

import java.util.List;

public final class CandidateCaseFilter implements CandidatesInfo$CandidatesFilter {
    private SogouIME ime;
    private CandidateCaseFilter(SogouIME parent) {
        this.ime = parent;
    }

    /**
     * The byte flag is ignored; this constructor only differs from the private one by signature.
     */
    public CandidateCaseFilter(SogouIME parent, byte flag) {
        this(parent);
    }

    @Override
    public final void applyFilter(List rewords) {
        // When the IME has no composing sink, the new list is dropped.
        if (SogouIME.getComposingSink(ime) != null) {
        	WordLists composingSink = SogouIME.getComposingSink(ime);
    		composingSink.flushToPool();
    		composingSink.words = rewords;
        }

    }

    @Override
    public final CharSequence getText(int index) {
    	WordLists composingSink = SogouIME.getComposingSink(ime);
    	List list = null;
        // Case mode 1 is lowercase, 2 is title case and 3 is uppercase; any other mode returns the
        // base words unchanged.
        switch (SogouIME.getCaseMode(ime)) {
        	case 1:
        		if (composingSink.lowercaseWords.size() == 0) {
        			List src = composingSink.words;
        			
        			List target = composingSink.lowercaseWords;
        			// The empty target list is handed to the pool before it is refilled word by
        			// word.
        			composingSink.stringPool.recycle(target);
        			for (CharSequence temp : (List<CharSequence>)src) {
        				CharSequence word = temp;
        				StringBuilder toAdd = composingSink.stringPool.obtain();
						String lword = word.toString().toLowerCase();
						// The pooled builder is cleared first so leftover text cannot end up in
						// front of the word.
						toAdd.setLength(0);
	        			target.add(toAdd.append(lword));
        			}
        		}
        		list = composingSink.lowercaseWords;
        		break;
        		
        	case 2:
        		if (composingSink.titleCaseWords.size() == 0) {
        			List src = composingSink.words;
        			List target = composingSink.titleCaseWords;
        			composingSink.stringPool.recycle(target);
        			
        			for(CharSequence temp : (List<CharSequence>)src){
        				CharSequence charSequence = temp;
        				StringBuilder toAdd = composingSink.stringPool.obtain();
        				charSequence = charSequence.toString().toLowerCase();
        				toAdd.setLength(0);
        				toAdd.append(charSequence);
        				// Title case lowercases the whole word and then uppercases only its first
        				// character, so "iPHONE" becomes "Iphone". An empty word throws here
        				// because charAt(0) has no character.
        				toAdd.setCharAt(0, Character.toUpperCase(charSequence.charAt(0)));
        				target.add(toAdd);	
        			}
        			
        		}
        		list = composingSink.titleCaseWords;
        		break;
        		
        	case 3:
        		if (composingSink.uppercaseWords.size() == 0) {
        			List src = composingSink.words;
        			List target = composingSink.uppercaseWords;
        			composingSink.stringPool.recycle(target);
        			
        			for(CharSequence temp : (List<CharSequence>)src){	
        				CharSequence word = temp;
        				StringBuilder toAdd = composingSink.stringPool.obtain();
						String uword = word.toString().toUpperCase();
						toAdd.setLength(0);
	        			target.add(toAdd.append(uword));
        			}
        		}
        		list = composingSink.uppercaseWords;
        		break;
        		
    		default:
    			list = composingSink.words;
    			break;
        }
        // The index must fit the chosen list; every copy is built from words, one entry per word.
        return (CharSequence) list.get(index);

    }
}
