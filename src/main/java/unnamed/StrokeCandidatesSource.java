package unnamed;

import com.evrovan.inputmethod.luo.CandidatesInfo$CandidatesSource;
import com.sohu.inputmethod.engine.IMEInterface;

import java.util.List;

/**
 * The stroke names of the stroke keyboard, as candidates. There is no paging.
 */
public final class StrokeCandidatesSource implements CandidatesInfo$CandidatesSource {
    private final IMEInterface ime;

    public StrokeCandidatesSource(IMEInterface ime) {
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
        return ime.appendCandidateStroke(buffer, pageSize);
    }
}
