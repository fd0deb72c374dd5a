/*
 * When the GPRS preference is clicked, copies the GPRS checkbox's checked state into the
 * statistics singleton's multimediaGprsEnabled flag, then calls refreshGprsSetting on the
 * activity.
 */
package unnamed;

import android.preference.Preference;

import com.sohu.inputmethod.multimedia.MultimediaSettingActivity;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * 多媒体设置一级开关
 */
public final class MultimediaSwitchClickListener implements Preference.OnPreferenceClickListener {
  
  private MultimediaSettingActivity activity;
  public MultimediaSwitchClickListener(MultimediaSettingActivity multimediaSettingActivity) {
    activity = multimediaSettingActivity;
  }
  
  /*
   * (non-Javadoc)
   * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
   * 
   * 记录开关状态并刷新其他设置项
   */
  @Override
  public final boolean onPreferenceClick(Preference preference) {
    // The two branches differ only in the stored flag. refreshGprsSetting runs after the flag is
    // set in either case.
    if (MultimediaSettingActivity.getGprsCheckBox(activity).isChecked()) {
      UpgradeDictionary$StatisticsData.getInstance(activity.getApplicationContext()).multimediaGprsEnabled= true;
      MultimediaSettingActivity.refreshGprsSetting(activity);
    } else {
      UpgradeDictionary$StatisticsData.getInstance(activity.getApplicationContext()).multimediaGprsEnabled= false;
      MultimediaSettingActivity.refreshGprsSetting(activity);
    }
    // Returning true marks the click as consumed.
    return true;
  }
}
