/*
 * Callback that routes key slides, candidate hiding and candidate picks into the ime. Each entry
 * first points the engine's composing source at the ime's own source. onSlide and
 * onCandidatesHidden also keep two shared buffers in step: a spell buffer of composed text joined
 * by apostrophes, and a flag buffer of '0'/'1' characters kept for QWERTY keyboards.
 */
package unnamed;

import com.evrovan.inputmethod.luo.SogouIME;
import com.evrovan.inputmethod.luo.TextEntryState;
import com.sohu.inputmethod.engine.IMEInterface;

public final class KeyInputHandler implements ImeCallback
{
   private SogouIME ime;

   public KeyInputHandler(SogouIME ime)
   {
      this.ime = ime;
   }

   @Override
   public final void onSlide(int code, int x, int y)
   {
      boolean isCandidate = false;
      SogouIME.getImeInterface(ime).mComposingSource = SogouIME.getImeInterface(ime).mSogouIMEComposingSource;
      SogouIME.getImeInterface(ime).mSourceFromSougIME = true;
      SogouIME.setPageOffset(ime, 0);
      // With a pending word, its markup-free composing text is appended after an apostrophe; for
      // example, buffer "ni" plus "hao" becomes "ni'hao".
      if (SogouIME.isComposingEnabled(ime) && SogouIME.hasPendingWord(ime))
      {
         SogouIME.setSettingsVisible(ime, false);
         CharSequence text = SogouIME.stripMarkup(SogouIME.getComposingInfo(ime).composing);
         SogouIME.getSpellBuffer(ime).append('\'').append(text);
      }

      if ((SogouIME.isComposingEnabled(ime)) && (IMEInterface.isQwertyKeyboard(SogouIME.getSessionState(ime).keyboardId)))
      {
         if (SogouIME.isLatinInput(ime))
         {
            // In Latin input the buffer starts with "1". Each slide then appends "1" when its code
            // equals the length field of any candidate item, else "0"; an empty buffer and a
            // matching code give "11".
            if (SogouIME.getFlagBuffer(ime).length() == 0)
            {
               SogouIME.getFlagBuffer(ime).append("1");
            }

            if (SogouIME.getCandidateItems(ime) != null)
            {
               main_loop:
               for (SuggestState item : SogouIME.getCandidateItems(ime))
               {
                  if (item.length == code)
                  {
                     isCandidate = true;

                     break main_loop;
                  }
               }
            }

            SogouIME.getFlagBuffer(ime).append(isCandidate ? "1" : "0");
         }
         else
         {
            // Outside Latin input, any buffer not exactly one character long is reset to "0".
            if (SogouIME.getFlagBuffer(ime).length() != 1)
            {
               SogouIME.getFlagBuffer(ime).setLength(0);
               SogouIME.getFlagBuffer(ime).append("0");
            }
         }
      }

      SogouIME.updateVoiceMode(ime);
      // Upper case is used when the code already is upper case. Otherwise, without caps lock and
      // with a keyboard view, the view's shift state decides; in the remaining cases the caps lock
      // state decides.
      isCandidate = (Character.isUpperCase(code)) || (((!SogouIME.isCapsLockOn(ime)) && (SogouIME.getKeyboardView(ime) != null)) ? SogouIME.getKeyboardView(ime).isShifted() : SogouIME.isCapsLockOn(ime));

      if (isCandidate)
      {
         code = Character.toUpperCase(code);
      }
      if (SogouIME.isLatinMode(ime))
      {
         // The shift state goes to the engine as 1 or 0. A nonzero result resets the composing
         // state, and zero only refreshes the editor info.
         int sync = isCandidate ? 1 : 0;
         if (SogouIME.getImeInterface(ime).handleInput(code, sync) != 0)
         {
            SogouIME.resetComposingState(ime);
         }
         else
         {
            SogouIME.refreshEditorInfo(ime, ime.getCurrentInputEditorInfo());
         }
      }
      else
      {
         // Outside Latin mode, the character goes straight to the editor.
         ime.sendKeyChar((char) code);
         SogouIME.refreshEditorInfo(ime, ime.getCurrentInputEditorInfo());
      }

      SogouIME.logKeyTyped();
      TextEntryState.typedCharacter((char) code, SogouIME.isWordCharacter(ime, code));
   }

   @Override
   public final void onCandidatesHidden()
   {
      SogouIME.getImeInterface(ime).mComposingSource = SogouIME.getImeInterface(ime).mSogouIMEComposingSource;
      if (SogouIME.isComposingEnabled(ime) && !SogouIME.hasPendingWord(ime))
      {
         CharSequence text = SogouIME.stripMarkup(SogouIME.getComposingInfo(ime).composing);
         if ((text != null) && (text.length() > 0))
         {
            SogouIME.setSettingsVisible(ime, true);
            if (SogouIME.getSpellBuffer(ime).length() > 0)
            {
               SogouIME.getSpellBuffer(ime).append('\'');
            }

            SogouIME.getSpellBuffer(ime).append(text);
         }
      }

      if ((SogouIME.isComposingEnabled(ime)) && (IMEInterface.isQwertyKeyboard(SogouIME.getSessionState(ime).keyboardId)))
      {
         if (SogouIME.isLatinInput(ime))
         {
            // A Latin flag buffer longer than 2 drops its last flag, and a shorter one is cleared;
            // for example, "110" becomes "11", but "11" becomes empty.
            if (SogouIME.getFlagBuffer(ime).length() > 2)
            {
               SogouIME.getFlagBuffer(ime).deleteCharAt(SogouIME.getFlagBuffer(ime).length() - 1);
            }
            else
            {
               SogouIME.getFlagBuffer(ime).setLength(0);
            }

         }
         else if (SogouIME.getFlagBuffer(ime).length() != 0)
         {
            SogouIME.getFlagBuffer(ime).setLength(0);
            SogouIME.getFlagBuffer(ime).append("0");
         }
      }

      // When the source flag is false, it is set back to true and the hide event is passed on to
      // the action listener.
      if (SogouIME.getImeInterface(ime).mSourceFromSougIME)
      {
         boolean isSelectCandidate = SogouIME.isInputVisible(ime);

         SogouIME.setCandidatesFlag(ime, isSelectCandidate);
      }
      else
      {
         SogouIME.getImeInterface(ime).mSourceFromSougIME = true;
         SogouIME.getActionListener(ime).onCandidatesHidden();
      }
   }

   @Override
   public final void onCandidateSelected(int index)
   {
      SogouIME.getImeInterface(ime).mComposingSource = SogouIME.getImeInterface(ime).mSogouIMEComposingSource;
      SogouIME.getImeInterface(ime).mSourceFromSougIME = true;
      SogouIME.selectCandidateAt(ime, index);
   }
}
