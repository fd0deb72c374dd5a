/*
 * Broadcast receiver that resets the input type unless the screen is locked and closes an open
 * popup dialog. It posts message 42 when the static composing buffer exceeds 5000 characters, then
 * calls CollecterTool.pause(false) and uploadMapCollectData.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovan.inputmethod.luo.SogouIME;
import com.evrovan.map.android.collecter.locationsource.CollecterTool;

public final class ScreenOffReceiver extends BroadcastReceiver
{
   private SogouIME ime;

   public ScreenOffReceiver(SogouIME ime)
   {
      super();
      this.ime = ime;
   }

   @Override
   public final void onReceive(Context context, Intent intent)
   {
      if (SogouIME.instance != null)
      {
         SogouIME.logDebug();
         if (!SogouIME.isScreenLocked(ime))
         {
            SogouIME.resetInputType(ime);
         }

         if ((SogouIME.getPopupDialog(ime) != null) && (SogouIME.getPopupDialog(ime).isShowing()))
         {
            SogouIME.getPopupDialog(ime).dismiss();
         }

         // Both the buffer and the handler are null-checked, so a missing one just skips message
         // 42.
         if ((SogouIME.sComposingBuffer != null) && (SogouIME.sComposingBuffer.length() > 5000))
         {
            if (SogouIME.getMessageHandler(ime) != null)
            {
               SogouIME.getMessageHandler(ime).sendEmptyMessage(42);
            }
         }

         CollecterTool.pause(false);
         SogouIME.uploadMapCollectData(ime);
      }
   }
}
