/*
 * Candidate callback for English suggestions. showCandidates loads the English suggestion list
 * into the adapter and lays out the candidate grid. updateCandidates resets paging and, while text
 * is being composed, either posts message 10 or marks candidates ready, then fills the vertical
 * view. Both methods return at once when the engine interface is null.
 */
package unnamed;

import android.text.Layout;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;

public final class EnglishCandidateCallback
   implements CandidateCallback
{
   private SogouIME ime;

   public EnglishCandidateCallback(SogouIME ime)
   {
      this.ime = ime;
   }

   @Override
   public final void showCandidates()
   {
      if (SogouIME.getImeInterface(ime) != null)
      {
         SogouIME.getCandidateGridContainer(ime).setLockEnabled(false);
         // 8 equals View.GONE.
         SogouIME.getCandidateGridContainer(ime).setFilterVisible(8);
         SogouIME.getSuggestionList(ime).setCandidates(SogouIME.getEnglishSuggestions());
         SogouIME.logCandidates();
         SogouIME.getCandidateAdapter(ime).setCandidates(SogouIME.getSuggestionList(ime), SogouIME.getTypeIndex(ime), true);
         SogouIME.getCandidateGrid(ime).setTextAlignment(Layout.Alignment.ALIGN_CENTER);
         // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. With deviceMode set, the grid
         // gets 8 columns in landscape and 6 in portrait; without it, 6 and 4.
         if (Environment.deviceMode)
         {
            if (ime.getResources().getConfiguration().orientation == 2)
            {
               SogouIME.getCandidateGrid(ime).setMaxColumns(8);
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

         SogouIME.getCandidateGrid(ime).setUseUpperCaseWidth(true);
         SogouIME.getCandidateGrid(ime).setRowColumns(ime.getResources().getInteger(R.integer.default_candidate_rows), 0);
         SogouIME.getCandidateGrid(ime).setIfDrawContactSign(false);
         SogouIME.getMessageHandler(ime).sendMessage(SogouIME.getMessageHandler(ime).obtainMessage(10));
      }
   }

   @Override
   public final void updateCandidates(boolean isForceUpdate)
   {
      // Nothing is updated while the composing text is empty.
      if ((SogouIME.getImeInterface(ime) != null) && (SogouIME.getComposingInfo(ime).composing.length() != 0))
      {
         SogouIME.setPageOffset(ime, 0);
         // A forced update posts message 10 to the handler; otherwise candidates are flagged ready
         // and the symbol panel is updated directly.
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
            boolean hasSuggestions = SogouIME.getCandidateList(ime).candidates.size() > 0;
            SogouIME.logCandidates();
            // With no suggestions, the default candidates are shown and the user-symbols flag is
            // turned on instead.
            SogouIME.getVerticalCandidateView(ime).setCandidates(hasSuggestions ? SogouIME.getCandidateList(ime) : SogouIME.getDefaultCandidates(ime));
            SogouIME.getVerticalCandidateView(ime).setmShowUserSymbols(!hasSuggestions);
         }
         SogouIME.refreshEditorInfo(ime, ime.getCurrentInputEditorInfo());
      }
   }
}
