/*
 * Tracks where typing stands relative to the last committed word, as a small state machine over
 * the int constants below, held in static fields shared by the whole process. newSession resets
 * the counters and moves to START. acceptedTyped, acceptedSuggestion, typedCharacter and backspace
 * then move the state, and getState reads it. The counters tally sessions, accepted words,
 * suggestions, undos and backspaces.
 */
package com.evrovan.inputmethod.luo;

import android.content.Context;

public class TextEntryState 
{
  private static int backspaceCount = 0;
  private static int undoCount = 0;
  private static int suggestionCount = 0;
  private static int typedCount = 0;
  private static int sessionCount = 0;

  /**
   * Holds one of the constants below and starts as UNKNOWN until the first newSession.
   */
  private static int state = 0;
  private static final int UNKNOWN = 0;
  private static final int START = 1;
  private static final int IN_WORD = 2;
  private static final int ACCEPTED_DEFAULT = 3;
  private static final int ACCEPTED_SUGGESTED = 4;
  private static final int PICKED_SUGGESTION = 5;
  private static final int PUNCTUATION_AFTER_ACCEPTED = 6;
  private static final int PUNCTUATION_AFTER_WORD = 7;
  private static final int BACKSPACE_AFTER_ACCEPTED = 8;
  private static final int UNDO_COMMIT = 9;

  public static void newSession(Context context) 
  {
	  sessionCount = sessionCount + 1;
      backspaceCount = 0;
      undoCount = 0;
      suggestionCount = 0;
      typedCount = 0;
      state = TextEntryState.START;
  }

  public static void endSession()
  {

  }

  /**
   * A typed acceptance ends in ACCEPTED_DEFAULT; a picked suggestion ends in ACCEPTED_SUGGESTED.
   */
  public static void acceptedTyped(CharSequence word)
  {
	  typedCount = typedCount + 1;
      state = TextEntryState.ACCEPTED_DEFAULT;
  }

  public static void acceptedSuggestion(CharSequence original, CharSequence typed) 
  {
	  suggestionCount = suggestionCount + 1;
      // A suggestion equal to what was typed also counts as a typed acceptance, but the state
      // acceptedTyped sets is replaced on the next line.
      if (original.equals(typed))
      {
          acceptedTyped(original);
      }
      state = TextEntryState.ACCEPTED_SUGGESTED;
  }

  /**
   * isSeparator is true only for the space character, while isSpace comes from the caller; where
   * both are tested, isSeparator is checked first. For example, from ACCEPTED_DEFAULT, ' ' leads
   * to PUNCTUATION_AFTER_WORD, another character with isSpace leads to PUNCTUATION_AFTER_ACCEPTED,
   * and anything else leads to IN_WORD.
   */
  public static void typedCharacter(char c, boolean isSpace)
  {
      boolean isSeparator = c == ' ';
      switch (state)
      {
      case UNKNOWN:
      case START:
      case PICKED_SUGGESTION:
      case PUNCTUATION_AFTER_ACCEPTED:
      case PUNCTUATION_AFTER_WORD:
          if (isSeparator || isSpace)
          {
        	  state = TextEntryState.START;
          }
          else
          {
        	  state = TextEntryState.IN_WORD;
          }
          break;
      case IN_WORD:
          if (isSeparator || isSpace)
          {
        	  state = TextEntryState.START;
          }
          break;
      case ACCEPTED_DEFAULT:
      case BACKSPACE_AFTER_ACCEPTED:
          if (isSeparator)
          {
        	  state = TextEntryState.PUNCTUATION_AFTER_WORD;
          }
          else if (isSpace)
          {
        	  state = TextEntryState.PUNCTUATION_AFTER_ACCEPTED;
          }
          else 
          {
        	  state = TextEntryState.IN_WORD;
          }
          break;
      // Same tests as the case above, but here a space character leads to
      // BACKSPACE_AFTER_ACCEPTED.
      case ACCEPTED_SUGGESTED:
          if (isSeparator)
          {
        	  state = TextEntryState.BACKSPACE_AFTER_ACCEPTED;
          }
          else if (isSpace)
          {
        	  state = TextEntryState.PUNCTUATION_AFTER_ACCEPTED;
          }
          else 
          {
        	  state = TextEntryState.IN_WORD;
          }
          break;
      // After an undo, a separator restores ACCEPTED_DEFAULT, so a later backspace can undo again.
      case UNDO_COMMIT:
          if (isSeparator || isSpace)
          {
        	  state = TextEntryState.ACCEPTED_DEFAULT;
          }
          else 
          {
        	  state = TextEntryState.IN_WORD;
          }
          break;
      }
  }

  /**
   * One backspace after a typed acceptance enters UNDO_COMMIT and counts an undo, and a second one
   * moves to IN_WORD. Other states are left as they are, but every call counts a backspace.
   */
  public static void backspace() 
  {
      if (state == TextEntryState.ACCEPTED_DEFAULT) 
      {
    	  state = TextEntryState.UNDO_COMMIT;
    	  undoCount = undoCount + 1;
      } else if (state == TextEntryState.UNDO_COMMIT) 
      {
    	  state = TextEntryState.IN_WORD;
      }
      backspaceCount = backspaceCount + 1;
  }

  public static int getState()
  {
      return state;
  }
}
