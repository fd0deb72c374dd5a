package unnamed;

import com.evrovan.inputmethod.luo.CandidatesInfo$CandidatesSource;
import com.sohu.inputmethod.engine.IMEInterface;

import java.util.List;

/**
 * Candidate words of the engine (pinyin, English). Paging goes through the engine's page keys; the offset moves by the entries given back to the pool.
 */
public final class WordCandidatesSource implements CandidatesInfo$CandidatesSource {
    private final IMEInterface ime;

    public WordCandidatesSource(IMEInterface ime) {
        this.ime = ime;
    }

    /**
     * Hands the held candidates back to the engine's string pool.
     */
    @Override
    public int onReset(List<Object> buffer, int count) {
        ime.mStringPool.recycle(buffer);
        return count;
    }

    @Override
    public int pageForward(List<Object> buffer, int pageSize) {
        return ime.handlePageDown(buffer, pageSize);
    }

    @Override
    public int pageBackward(List<Object> buffer, int pageSize) {
        return ime.handlePageUp(buffer, pageSize);
    }

    @Override
    public int fillToEnd(List<Object> buffer, int pageSize) {
        return ime.appendCandidateWords(buffer, pageSize);
    }
}
