package com.evrovan.inputmethod.luo;

import java.util.List;

/**
 * Handler to retrieve more candidates.
 */
public interface CandidatesInfo$CandidatesSource {

  /**
   * Called when the candidates are reset.
   */
  public int onReset(final List<Object> buffer, final int count);

  /**
   * Retrieves the following candidates into the buffer.
   * 
   * @param pageSize: candidates count limit on retrieval. 
   * @return count by which the offset advances
   */
  public int pageForward(final List<Object> buffer, final int pageSize);

  /**
   * Retrieves the preceding candidates into the buffer.
   * 
   * @param pageSize: candidates count limit on retrieval.
   * @return count by which the offset retracts
   */
  public int pageBackward(final List<Object> buffer, final int pageSize);

  /**
   * Fills the buffer with more candidates.
   * This method ignores internal offset.
   * 
   * @param pageSize: candidates count limit on retrieval.
   */
  public int fillToEnd(final List<Object> buffer, final int pageSize);
}
