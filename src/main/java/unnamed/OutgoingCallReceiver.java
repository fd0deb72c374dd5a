/*
 * Broadcast receiver that, for any action other than NEW_OUTGOING_CALL, finishes pending
 * handwriting input and dismisses the ime's dialogs.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.engine.IMEInterface;

public final class OutgoingCallReceiver extends BroadcastReceiver
{
   private SogouIME ime;

   public OutgoingCallReceiver(SogouIME ime)
   {
      this.ime = ime;
   }

   @Override
   public final void onReceive(Context context, Intent intent)
   {
      if (SogouIME.instance != null)
      {
         SogouIME.logDebug();
         // An outgoing-call action returns here, so only other actions reach the cleanup below.
         if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL"))
         {
            return;
         }

         // With the keyboard shown in a handwriting type, nonempty composing text is committed as
         // the candidate selected in the horizontal view. The gesture overlay is then cleared,
         // redrawn and detached.
         if (SogouIME.getKeyboardView(ime) != null && SogouIME.getKeyboardView(ime).isShown() && IMEInterface.isHandwritingIME(SogouIME.getSessionState(ime).currentType))
         {
            if (!SogouIME.getComposingInfo(ime).isEmpty())
            {
               int code = SogouIME.getHorizontalCandidateView(ime).getSelectedIndex();
               CharSequence text = SogouIME.getCandidatesInfo(ime).getCandidate(code);
               SogouIME.commitCandidateAt(ime, code, text);
            }

            if (SogouIME.getGestureOverlay(ime) != null)
            {
               SogouIME.getGestureOverlay(ime).clear();
               SogouIME.getGestureOverlay(ime).invalidate();
               SogouIME.setGestureOverlay(ime, null);
            }

         }

         ime.dismissDialogs();
      }
   }
}
