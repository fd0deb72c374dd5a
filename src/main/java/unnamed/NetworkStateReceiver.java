/*
 * Broadcast receiver that acts once the network in the broadcast reaches CONNECTED, posting jobs
 * to the ime's message handler. Messages 9, 40, 41 and 43 are each sent when their last recorded
 * time in the settings manager is over a day old. Message 14 is sent when the static cloud
 * counters pass their limits. NoSuchMethodError, SecurityException and NullPointerException are
 * caught and end the handling.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.settings.SettingManager;

public final class NetworkStateReceiver extends BroadcastReceiver
{
   private SogouIME ime;

   public NetworkStateReceiver(SogouIME ime)
   {
      this.ime = ime;
   }

   @Override
   public final void onReceive(Context context, Intent intent)
   {
      if (SogouIME.instance != null)
      {
         SogouIME.logDebug();
         try
         {
            NetworkInfo info = (NetworkInfo) intent.getParcelableExtra("networkInfo");
            // A missing "networkInfo" extra leaves info null, and the resulting
            // NullPointerException lands in its catch below.
            if (info.getState().equals(NetworkInfo.State.CONNECTED))
            {
               ime.getSystemService("wifi");
               long lastCheckTime = SettingManager.getInstance(context).getLastCheckTime();
               // 24L * 3600L * 1000L is 86,400,000 ms, one day; a check 90,000,000 ms ago passes,
               // while one 3,600,000 ms ago does not.
               if (System.currentTimeMillis() - lastCheckTime > 24L * 3600L * 1000L)
               {
                  SogouIME.getMessageHandler(ime).sendMessageDelayed(SogouIME.getMessageHandler(ime).obtainMessage(9, 1, 0), 0L);
               }
               if (System.currentTimeMillis() - SettingManager.getInstance(context).getLastUpdateTime() > 24L * 3600L * 1000L)
               {
                  SogouIME.getMessageHandler(ime).sendMessageDelayed(SogouIME.getMessageHandler(ime).obtainMessage(40, 1, 0), 0L);
               }
               if (System.currentTimeMillis() - SettingManager.getInstance(context).getLastSyncTime() > 24L * 3600L * 1000L)
               {
                  SogouIME.getMessageHandler(ime).sendMessageDelayed(SogouIME.getMessageHandler(ime).obtainMessage(41), 0L);
               }
               // Fires when cloudRequestTime exceeds 10240 or the static composing buffer holds
               // over 5120 characters. Setting sEnabled keeps later broadcasts from sending
               // message 14 again while it stays true.
               if ((!SogouIME.sEnabled) && (SogouIME.isComposingEnabled(ime)) && ((SogouIME.cloudRequestTime > 10240L) || (SogouIME.sComposingBuffer.length() > 5120)))
               {
                  SogouIME.sEnabled = true;
                  SogouIME.getMessageHandler(ime).sendMessage(SogouIME.getMessageHandler(ime).obtainMessage(14));
               }
               if (System.currentTimeMillis() - SettingManager.getInstance(context).getLastReportTime() > 24L * 3600L * 1000L)
               {
                  SogouIME.getMessageHandler(ime).sendMessage(SogouIME.getMessageHandler(ime).obtainMessage(43, 1, 0));
               }
            }
         }
         catch (NoSuchMethodError localNoSuchMethodError)
         {
         }
         catch (SecurityException e)
         {
            SogouIME.logDebug();
         }
         catch (NullPointerException e)
         {
            SogouIME.logDebug();
         }
      }
   }
}
