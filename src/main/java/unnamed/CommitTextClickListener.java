/*
 * Dialog click handler that commits one fixed text into the ime's current editor, whichever button
 * was pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.inputmethod.InputConnection;

import com.evrovan.inputmethod.luo.SogouIME;

public final class CommitTextClickListener
   implements DialogInterface.OnClickListener
{
   private String text;
   private SogouIME ime;

   public CommitTextClickListener(SogouIME ime, String commitText)
   {
      this.ime = ime;
      text = commitText;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      InputConnection ic = ime.getCurrentInputConnection();
      // A null connection means no editor is bound, so the click is ignored; newCursorPosition 1
      // puts the cursor after the committed text.
      if (ic != null)
         ic.commitText(text, 1);
   }
}
