package com.evrovan.inputmethod.luo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/**
 * Paging of the candidate list over a source that gives candidates a page at a time and marks
 * its end with a trailing null, as the engine's candidate sources do.
 */
public class CandidatesInfoTest {

    /** 10 candidates "c0".."c9", handed out pageSize at a time, then the null end marker. */
    private static final class TenCandidates implements CandidatesInfo$CandidatesSource {
        int next;

        private int fill(List<Object> buffer, int count) {
            for (int i = 0; i < count && next < 10; i++) {
                buffer.add("c" + next++);
            }
            if (next == 10) {
                buffer.add(null);
            }
            return 0;
        }

        public int onReset(List<Object> buffer, int count) {
            return count;
        }

        public int pageForward(List<Object> buffer, int pageSize) {
            return fill(buffer, pageSize);
        }

        public int pageBackward(List<Object> buffer, int pageSize) {
            return 0;
        }

        public int fillToEnd(List<Object> buffer, int pageSize) {
            return fill(buffer, pageSize);
        }
    }

    @Test
    public void pagesThroughTheSourceUntilItsEndMarker() {
        CandidatesInfo info = new CandidatesInfo(4);
        info.setSource(new TenCandidates());

        assertTrue(info.hasNextPage());
        assertEquals(4, info.getTotalCount());
        assertEquals("c0", info.getCandidate(0));

        // The view records where pages end; moving to a page past the held ones loads more.
        info.pageOffsets.add(4);
        info.pageOffsets.add(8);
        assertTrue(info.moveToPage(1));
        assertEquals(8, info.getTotalCount());
        assertTrue(info.hasNextPageAt(0));

        // The last fetch ends with the null marker: it is dropped and the end is known.
        assertTrue(info.nextPage());
        assertEquals(10, info.getTotalCount());
        assertEquals("c9", info.getCandidate(9));
        assertNull(info.getCandidate(10));
        info.pageOffsets.add(10);
        assertFalse(info.hasNextPageAt(2));
    }
}
