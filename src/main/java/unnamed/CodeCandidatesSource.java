package unnamed;

import com.evrovan.inputmethod.luo.CandidatesInfo$CandidatesSource;
import com.sohu.inputmethod.engine.IMEInterface;

import java.util.List;

/**
 * Candidate codes (the pinyin spellings the engine offers beside the words). They come in one fetch, so there is no paging.
 */
public final class CodeCandidatesSource implements CandidatesInfo$CandidatesSource {
    private final IMEInterface ime;

    public CodeCandidatesSource(IMEInterface ime) {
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
        return 0;
    }

    @Override
    public int pageBackward(List<Object> buffer, int pageSize) {
        return 0;
    }

    @Override
    public int fillToEnd(List<Object> buffer, int pageSize) {
        return ime.appendCandidateCodes(buffer, pageSize);
    }
}
