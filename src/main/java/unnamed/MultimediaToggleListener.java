/*
 * When the Wi-Fi preference is clicked, copies the Wi-Fi checkbox's checked state into the
 * statistics singleton's multimediaWifiEnabled flag; nothing is written to shared preferences
 * here.
 */
package unnamed;

import android.preference.Preference;

import com.sohu.inputmethod.multimedia.MultimediaSettingActivity;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * 多媒体设置WiFi开关
 */
public final class MultimediaToggleListener implements Preference.OnPreferenceClickListener {
  
  private MultimediaSettingActivity activity;
  public MultimediaToggleListener(MultimediaSettingActivity multimediaSettingActivity) {
    activity = multimediaSettingActivity;
  }
  
  /*
   * (non-Javadoc)
   * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
   * 
   * 记录WiFi开关状态
   */
  @Override
  public final boolean onPreferenceClick(Preference preference) {
    if (MultimediaSettingActivity.getWifiCheckBox(activity).isChecked()) {
      UpgradeDictionary$StatisticsData.getInstance(activity.getApplicationContext()).multimediaWifiEnabled= true;
    } else {
      UpgradeDictionary$StatisticsData.getInstance(activity.getApplicationContext()).multimediaWifiEnabled= false;
    }
    // Returning true marks the click as handled by this listener.
    return true;
  }
}
