/*
 * When the alert-type preference is clicked, records in the statistics singleton the inverse of
 * the alert-type checkbox's checked state. This is the same inversion that
 * AlertTypeCheckedListener stores.
 */
package unnamed;

import android.preference.Preference;

import com.sohu.inputmethod.multimedia.MultimediaSettingActivity;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * 多媒体设置二级开关
 */
public final class MultimediaSecondarySwitchListener implements Preference.OnPreferenceClickListener {
  
  private MultimediaSettingActivity activity;
  public MultimediaSecondarySwitchListener(MultimediaSettingActivity multimediaSettingActivity) {
    activity = multimediaSettingActivity;
  }
  
  /*
   * (non-Javadoc)
   * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
   * 
   * 记录提醒方式开关状态
   */
  @Override
  public final boolean onPreferenceClick(Preference preference) {
    UpgradeDictionary$StatisticsData.getInstance(activity.getApplicationContext()).multimediaAlertType =
        !MultimediaSettingActivity.getAlertTypeCheckBox(activity).isChecked();
    // Returning true marks the click as handled by this listener.
    return true;
  }
}
