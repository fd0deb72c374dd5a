/*
 * Candidate callback for pinyin and related input types. showCandidates refreshes the candidate
 * list, hands it to the adapter with the controller's last index and selection state, and lays out
 * the grid. updateCandidates, in pinyin candidate mode or expanded mode, posts or flags the
 * update, fills the vertical view and calls switchToJMode. Both return at once when the engine
 * interface is null.
 */
package unnamed;

import android.text.Layout;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.engine.IMEInterface;

public final class PinyinCandidateCallback
   implements CandidateCallback
{
   private SogouIME ime;

   public PinyinCandidateCallback(SogouIME ime)
   {
      this.ime = ime;
   }

   @Override
   public final void showCandidates()
   {
      if (SogouIME.getImeInterface(ime) != null)
      {
         SogouIME.getCandidateGridContainer(ime).setLockEnabled(false);
         // Only pinyin types show the filter (0 is View.VISIBLE), set from the pinyin candidate
         // mode; other types hide it with 8, View.GONE.
         if ((SogouIME.getSessionState(ime) != null) && (IMEInterface.isPinyinIME(SogouIME.getSessionState(ime).currentType)))
         {
            SogouIME.getCandidateGridContainer(ime).setFiltered(SogouIME.isPinyinCandidateMode(ime));
            SogouIME.getCandidateGridContainer(ime).setFilterVisible(0);
         }
         else
         {
            SogouIME.getCandidateGridContainer(ime).setFilterVisible(8);
         }
         SogouIME.getCandidateList(ime).refresh();
         SogouIME.logCandidates();
         SogouIME.getCandidateAdapter(ime).setCandidates(SogouIME.getCandidateList(ime), SogouIME.getCandidateController(ime).lastIndex, SogouIME.getCandidateController(ime).hasSelection());
         SogouIME.getCandidateGrid(ime).setTextAlignment(Layout.Alignment.ALIGN_CENTER);
         // Orientation 2 is landscape; the grid gets 4 columns only in portrait without
         // deviceMode, and 6 otherwise.
         if (Environment.deviceMode)
         {
            if (ime.getResources().getConfiguration().orientation == 2)
            {
               SogouIME.getCandidateGrid(ime).setMaxColumns(6);
            }
            else
            {
               SogouIME.getCandidateGrid(ime).setMaxColumns(6);
            }

         }
         else if (ime.getResources().getConfiguration().orientation == 2)
         {
            SogouIME.getCandidateGrid(ime).setMaxColumns(6);
         }
         else
         {
            SogouIME.getCandidateGrid(ime).setMaxColumns(4);
         }

         SogouIME.getCandidateGrid(ime).setUseUpperCaseWidth(false);
         SogouIME.getCandidateGrid(ime).setRowColumns(ime.getResources().getInteger(R.integer.default_candidate_rows), 0);
         // The contact sign is drawn only while composing text is present.
         SogouIME.getCandidateGrid(ime).setIfDrawContactSign(!SogouIME.getComposingInfo(ime).isEmpty());
         SogouIME.getMessageHandler(ime).sendMessage(SogouIME.getMessageHandler(ime).obtainMessage(10));
      }
   }

   @Override
   public final void updateCandidates(boolean isForceUpdate)
   {
      if (SogouIME.getImeInterface(ime) != null)
      {
         // Outside expanded mode, the more button is turned off if it was on.
         if ((!SogouIME.isExpandedMode(ime)) && (SogouIME.getCandidateContainer(ime).isMoreButtonEnabled()))
         {
            SogouIME.getCandidateContainer(ime).setButtonMoreEnabled(false);
         }
         // Runs in pinyin candidate mode on a pinyin type, or in expanded mode regardless of type.
         if (((SogouIME.getSessionState(ime) != null) && (SogouIME.isPinyinCandidateMode(ime)) && (IMEInterface.isPinyinIME(SogouIME.getSessionState(ime).currentType))) || (SogouIME.isExpandedMode(ime)))
         {
            // Forced updates post message 10; otherwise candidates are flagged ready and the
            // symbol panel is updated at once.
            if (isForceUpdate)
            {
               SogouIME.getMessageHandler(ime).sendMessage(SogouIME.getMessageHandler(ime).obtainMessage(10));
            }
            else
            {
               SogouIME.setCandidatesReady(ime, true);
               SogouIME.updateSymbolPanel(ime);
            }
            if (SogouIME.getVerticalCandidateView(ime) != null)
            {
               SogouIME.getCandidateList(ime).refresh();
               boolean hasSuggestions = SogouIME.getCandidateList(ime).candidates.size() > 0;
               SogouIME.logCandidates();
               // hasCommited is true when the engine reports a positive uncommitted length.
               boolean hasCommited = IMEInterface.getInstance(ime.getApplicationContext()).getUnCommittedLengthNative() > 0;
               // In pinyin candidate mode the candidate list is shown. Otherwise it is shown only
               // with both suggestions and uncommitted text, and the defaults are shown instead.
               // User symbols are flagged whenever either is missing; for example, 5 suggestions
               // with uncommitted length 0 show the defaults with user symbols on.
               SogouIME.getVerticalCandidateView(ime).setCandidates(SogouIME.isPinyinCandidateMode(ime) ? SogouIME.getCandidateList(ime) : (hasSuggestions) && (hasCommited) ? SogouIME.getCandidateList(ime) : SogouIME.getDefaultCandidates(ime), SogouIME.getCandidateController(ime).lastIndex, SogouIME.getCandidateController(ime).hasSelection());
               SogouIME.getVerticalCandidateView(ime).setmShowUserSymbols((!hasSuggestions) || (!hasCommited));
            }
            SogouIME.switchToJMode(ime);
         }
      }
   }
}
