/*
 * Provides cursor data and writes composing and suffix text into builders the caller owns.
 */
package com.evrovan.inputmethod.luo;

public interface ComposingInfo$ComposingSource {

  public boolean isComposable();

  public int getCursorPosition();
  public int getOffset();
  public int getLimit();

  public void updateText(final StringBuilder composing,
      final StringBuilder suffix);
}
