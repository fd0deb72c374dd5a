/*
 * Candidate callback for the symbol panel. showCandidates fills the category panel from the
 * symbol_categories array and selects a category. updateCandidates clears the input buffer when
 * nothing is composed, then always clears pendingSymbolUpdate.
 */
package unnamed;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.evrovan.inputmethod.luo.SogouSymbols;

import java.util.Arrays;

public final class SymbolCandidateCallback
   implements CandidateCallback
{
   private SogouIME ime;

   public SymbolCandidateCallback(SogouIME ime)
   {
      this.ime = ime;
   }

   @Override
   public final void showCandidates()
   {
      SogouIME.getGestureListener(ime).lastIndex = Integer.MAX_VALUE;
      SogouIME.getCandidateGridContainer(ime).setLockEnabled(true);
      SogouIME.getCandidateGridContainer(ime).setFilterVisible(8);
      // Category 3 is used right after a dismissal, which is reset here; otherwise the current
      // category is mapped to its system index.
      int curCategory = 3;
      if (SogouIME.isDismissed(ime))
      {
         SogouIME.resetDismissed(ime);
      }
      else {
         SogouIME.getSogouSymbols(ime);
         curCategory = SogouSymbols.getSystemCategoryIndex(SogouIME.getCurrentCategory(ime));
      }
      SogouIME.setSymbolCategory(curCategory);
      SogouIME.getCategoryPanel(ime).setCandidates(Arrays.asList(ime.getResources().getTextArray(R.array.symbol_categories)));
      SogouIME.getCandidateAdapter(ime).setCandidates(SogouIME.getCategoryPanel(ime), curCategory, true);
      SogouIME.setBackgroundScroll(ime, curCategory);
   }

   @Override
   public final void updateCandidates(boolean isForceUpdate)
   {
      if ((SogouIME.getImeInterface(ime) != null) && (SogouIME.getComposingInfo(ime).composing.length() == 0))
      {
         ime.clearInputBuffer();
      }
      // Cleared whether or not the input buffer was cleared.
      ime.pendingSymbolUpdate = false;
   }
}
