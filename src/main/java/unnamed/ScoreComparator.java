/*
 * Orders SuggestState objects by descending score: scores 5 and 3 put 5 first, and equal scores
 * compare as 0.
 */
package unnamed;

import java.util.Comparator;

public final class ScoreComparator implements Comparator {
    public final int compare(Object obj, Object obj2) {
        SuggestState suggestState = (SuggestState) obj;
        SuggestState suggestState2 = (SuggestState) obj2;
        return suggestState.score > suggestState2.score ? -1 : suggestState.score == suggestState2.score ? 0 : 1;
    }
}
