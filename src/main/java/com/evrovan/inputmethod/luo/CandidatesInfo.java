/*
 * Holds the candidates loaded so far for the current input and pages through them, pulling more
 * from a pluggable source on demand. offset is the global index of the first held candidate, so
 * global index i sits at candidates[i - offset], and pageOffsets records known page starts
 * beginning with 0. Each load hands the live list to the source's pageForward, pageBackward or
 * fillToEnd, moves offset by the returned count, and then lets the filter rework the list.
 * Changing or resetting the source first notifies the old source through onReset.
 */
package com.evrovan.inputmethod.luo;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Container of current candidates.
 */
public final class CandidatesInfo {

    // Index of the first held candidate among all candidates of the current
    // input.
    public int offset;
    // Total candidate count once the end is known, Integer.MAX_VALUE before.
    int totalSize = Integer.MAX_VALUE;
    // The candidates list.
    public List<Object> candidates;
    // Indices at which the pages start.
    public Vector<Integer> pageOffsets;
    // Sizes of every page.
    public Vector<Float> pageSizes;

    /**
     * The limit passed to the source on each load; 32 with the no-argument constructor.
     */
    public int pageSize;
    public boolean selectionFlag;
    /**
     * Set once a forward load ends with a null marker or nextPage finds nothing new; moving back a
     * page clears it.
     */
    boolean endReached = false;
    private CandidatesInfo$CandidatesSource source;
    CandidatesInfo$CandidatesFilter filter;

    public CandidatesInfo(int pageSize) {

        this.pageOffsets = new Vector<Integer>();
        this.pageSizes = new Vector<Float>();
        this.pageSize = pageSize;
        this.candidates = new LinkedList<Object>();
        reset();
    }

    public CandidatesInfo() {
        this(32);
    }

    public final void setSource(final CandidatesInfo$CandidatesSource source) {

        reset();
        this.source = source;
    }

    /** True when the candidates come from the given source. */
    public final boolean isFrom(final CandidatesInfo$CandidatesSource source) {
        return this.source == source;
    }

    public final boolean isEmpty() {

        return this.candidates.size() == 0;
    }

    public final void reset() {

        // The old source is shown the current list and its size before the list is cleared and the
        // source detached.
        if (this.source != null) {
            this.source.onReset(this.candidates, this.candidates.size());
            this.source = null;
        }
        this.candidates.clear();
        this.totalSize = Integer.MAX_VALUE;
        this.endReached = false;
        resetPageOffsets();
    }

    public final void resetPageOffsets() {

        offset = 0;
        pageOffsets.clear();
        pageOffsets.add(0);
        pageSizes.clear();
    }

    /**
     * Holds a fixed list with no source. After reset, offset is 0, so totalSize equals the list
     * size.
     */
    public final CandidatesInfo setCandidates(final List<?> buffer) {

        reset();
        candidates.addAll(buffer);
        totalSize = this.getTotalCount();
        return this;
    }

    /**
     * Drops the held candidates and starts again from the first page of the same source.
     */
    public final void refresh() {
        // reset notifies and detaches the source, so the source is saved first and restored
        // afterwards to keep paging from it.
        final CandidatesInfo$CandidatesSource src = this.source;
        reset();
        this.source = src;
    }

    public final int getTotalCount() {

        // Count known so far: the held candidates plus those before offset, e.g. offset 32 with 20
        // held gives 52.
        return candidates.size() + offset;
    }

    public final CharSequence getCandidate(int index) {

        // Converts the global index to a list position, returning null when it is out of range.
        // With a filter set, the filter supplies the text for that position instead of the list
        // element.
        index -= offset;
        if (index < 0 || index >= candidates.size()) {
            return null;
        }
        // Invoke filter
        return this.filter != null ? this.filter.getText(index)
                : (CharSequence) candidates.get(index);
    }

    private void removeTrailingNull() {

        // A null last element is the source's end marker: it sets endReached, is removed, and
        // fixes totalSize. Any other last element, or an empty list, clears endReached.
        final int lastIndex = candidates.size() - 1;
        if (lastIndex < 0 || candidates.get(lastIndex) != null) {
            endReached = false;
        } else {
            endReached = true;
        }
        if (lastIndex >= 0 && candidates.get(lastIndex) == null) {
            candidates.remove(lastIndex);
            totalSize = this.getTotalCount();
        }
    }

    private boolean loadMore() {

        // Without a source nothing loads; every path returns true.
        if (source == null) {
            return true;
        }
        final CandidatesInfo$CandidatesSource src = source;
        List<Object> cands = candidates;
        // The source appends into the live list, and the count it returns moves offset forward.
        final int count = src.pageForward(cands, pageSize);
        offset += count;
        removeTrailingNull();
        // Invoke filter
        if (filter != null) {
            filter.applyFilter(cands);
        }
        return true;
    }

    public final boolean hasPageAt(final int index) {

        // A page is complete only when the next start is recorded, so the last start is not
        // counted. With starts [0, 8, 16], only pages 0 and 1 qualify.
        return index >= 0 && index < pageOffsets.size() - 1;
    }

    public final boolean moveToPage(final int index) {

        // The index must name a recorded start. For the last start, whose end is unknown, a full
        // page already held or a reached end gives true; otherwise one more load runs. Example:
        // start 32, total 40, pageSize 32: 32 is not <= 8 and the end is not reached, so it loads
        // and returns whether 32 < the new total.
        if (index < 0 || index >= pageOffsets.size()) {
            return false;
        }
        if (pageOffsets.size() <= index + 1) {
            if (pageOffsets.elementAt(index) <= this.getTotalCount()
                    - this.pageSize) {
                return true;
            }
            if (endReached) {
                return true;
            }
            this.loadMore();
            return pageOffsets.elementAt(index) < this.getTotalCount();
        }
        // A page starting before offset lies in candidates no longer held, so the source pages
        // backward. A page ending past the known total triggers one forward load instead.
        if (pageOffsets.elementAt(index) < this.offset) {
            // Backward
            if (source != null) {
                final CandidatesInfo$CandidatesSource src = source;
                List<Object> cands = candidates;
                offset -= src.pageBackward(cands, pageSize);
                // Invoke filter
                if (filter != null) {
                    filter.applyFilter(cands);
                }
            }
        } else if (pageOffsets.elementAt(index + 1) > this.getTotalCount()) {
            this.loadMore();
        }
        return true;
    }

    public final boolean hasNextPage() {

        // More than one start means another page is already known. With only the first start, a
        // full page held is enough; otherwise the source fills, and the result is whether anything
        // lies past that start. Fewer than pageSize after filling sets endReached.
        if (pageOffsets.size() <= 0) {
            return false;
        } else if (pageOffsets.size() > 1) {
            return true;
        }
        if (this.getTotalCount() - pageOffsets.elementAt(0) >= this.pageSize) {
            return true;
        }
        if (this.source != null) {
            final CandidatesInfo$CandidatesSource src = this.source;
            final List<Object> cands = this.candidates;
            src.fillToEnd(cands, this.pageSize);
            removeTrailingNull();
            if (this.getTotalCount() < this.pageSize) {
                this.endReached = true;
            }
            // Invoke filter
            if (this.filter != null) {
                this.filter.applyFilter(cands);
            }
        }
        if (pageOffsets.elementAt(0) >= this.getTotalCount()) {
            return false;
        } else if (endReached) {
            return true;
        } else {
            return true;
        }
    }

    public final int getPageLength(final int index) {

        // Returns 0 for the last recorded start, whose end is unknown; otherwise it returns the
        // gap between starts, e.g. [0, 9] gives 9 for page 0.
        if (pageOffsets.size() <= index + 1) {
            return 0;
        }
        return pageOffsets.elementAt(index + 1) - pageOffsets.elementAt(index);
    }

    public final boolean hasNextPageAt(final int index) {

        if (pageOffsets.size() <= index + 1) {
            return false;
        }
        // totalSize stays Integer.MAX_VALUE until the end is known, so before then any recorded
        // next start counts.
        return pageOffsets.elementAt(index + 1) < this.totalSize;
    }

    public static boolean pageBackwardable(final int index) {

        return index > 0;
    }

    public final boolean nextPage() {

        // Returns endReached: true if the source marked the end, or if the load changed neither
        // offset nor list size.
        final int oldOffset = this.offset;
        final int oldSize = this.candidates.size();
        if (this.source != null) {
            final CandidatesInfo$CandidatesSource src = this.source;
            final List<Object> cands = this.candidates;
            final int count = src.pageForward(cands, this.pageSize);
            this.offset += count;
            this.removeTrailingNull();
            // Invoke filter
            if (this.filter != null) {
                this.filter.applyFilter(cands);
            }
        }
        if (oldOffset == this.offset && this.candidates.size() == oldSize) {
            this.endReached = true;
        }
        return this.endReached;
    }

    public final boolean prevPage() {

        // At offset 0 nothing lies behind, so it returns false. A move that changes offset clears
        // endReached, and true is returned even if the source gave nothing back.
        if (this.offset > 0) {
            final int oldOffset = this.offset;
            if (this.source != null) {
                final CandidatesInfo$CandidatesSource src = this.source;
                final List<Object> cands = this.candidates;
                this.offset -= src.pageBackward(cands, this.pageSize);
                // Invoke filter
                if (this.filter != null) {
                    this.filter.applyFilter(cands);
                }
            }
            if (oldOffset != this.offset) {
                this.endReached = false;
            }
            return true;
        }
        return false;
    }
}
