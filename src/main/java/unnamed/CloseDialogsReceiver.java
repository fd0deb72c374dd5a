/*
 * Broadcast receiver tied to one ime that reacts to a close-system-dialogs broadcast. When the
 * keyboard view is on screen, it dismisses the ime's dialogs. When the reason extra is
 * "globalactions", it also persists the session's input types.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovan.inputmethod.luo.SogouIME;

public final class CloseDialogsReceiver extends BroadcastReceiver
{
   private SogouIME ime;

   public CloseDialogsReceiver(SogouIME ime)
   {
      this.ime = ime;
   }

   @Override
   public final void onReceive(Context context, Intent intent)
   {
      // Nothing happens while the static instance is null.
      if (SogouIME.instance != null)
      {
         String message = "mCloseSystemDialogsReceiver action = " + intent.getStringExtra("reason");
         SogouIME.logDebug();
         if ((SogouIME.getKeyboardView(ime) != null) && (SogouIME.getKeyboardView(ime).isShown()))
         {
            ime.dismissDialogs();
            String reason = intent.getStringExtra("reason");
            if ("globalactions".equals(reason))
            {
               ImeTypeManager.persistTypes(SogouIME.getSessionState(ime));
            }
         }
      }
   }
}
