/*
 * Dialog click handler that deletes the word at a stored position through the engine interface. It
 * then either calls handleInput or refreshes the engine, rebuilds the candidate list, resets the
 * cursor offset, and counts the deletion in statistics when they exist.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.engine.IMEInterface;

public final class DeleteWordClickListener
   implements DialogInterface.OnClickListener
{
   private SogouIME ime;
   private int position;

   public DeleteWordClickListener(SogouIME ime, int position)
   {
      this.ime = ime;
      this.position = position;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      SogouIME.getImeInterface(ime).deleteWord(position);
      // In pinyin candidate mode on a pinyin type, handleInput gets -253 with the index after the
      // selected one, or 0 with no selection; for example, lastIndex 3 gives 4.
      if ((SogouIME.isPinyinCandidateMode(ime)) && (IMEInterface.isPinyinIME(SogouIME.getSessionState(ime).currentType)))
      {
         if (SogouIME.getCandidateController(ime).hasSelection())
         {
            SogouIME.getImeInterface(ime).handleInput(-253, SogouIME.getCandidateController(ime).lastIndex + 1);
         }
         else
         {
            SogouIME.getImeInterface(ime).handleInput(-253, 0);
         }

      }
      else
      {
         SogouIME.getImeInterface(ime).refresh();
      }

      SogouIME.refreshCandidateList(ime);
      SogouIME.resetCursorOffset(ime);
      // Statistics may be null, and the count is then skipped.
      if (SogouIME.getStatisticsData(ime) != null)
         SogouIME.getStatisticsData(ime).deleteCount++;
   }
}
