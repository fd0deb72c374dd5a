/*
 * Broadcast receiver that calls onNetworkStateChanged on every broadcast. It then schedules a
 * dictionary upgrade when sync is enabled and updates the frequency setting when auto update is
 * enabled.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.settings.SettingManager;

public final class SettingsChangedReceiver extends BroadcastReceiver
{
   private SogouIME ime;

   public SettingsChangedReceiver(SogouIME ime)
   {
      this.ime = ime;
   }

   @Override
   public final void onReceive(Context context, Intent intent)
   {
      if (SogouIME.instance != null)
      {
         SogouIME.logDebug();
         ime.onNetworkStateChanged();
         // The two settings are checked independently, so both, one or neither follow-up may run.
         if (SettingManager.getInstance(context).isSyncEnabled())
         {
            ime.scheduleDictUpgrade();
         }

         if (SettingManager.getInstance(context).isAutoUpdateEnabled())
         {
            ime.updateFrequencySetting();
         }
      }
   }
}
