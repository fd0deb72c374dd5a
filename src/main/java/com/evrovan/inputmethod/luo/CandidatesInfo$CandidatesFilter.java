/*
 * Reworks each freshly loaded candidate list and then supplies text by list position.
 */
package com.evrovan.inputmethod.luo;

import java.util.List;

public interface CandidatesInfo$CandidatesFilter {

  public void applyFilter(final List<Object> candidates);

  public CharSequence getText(final int index);
}
