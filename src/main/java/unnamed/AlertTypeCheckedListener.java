/*
 * Persists the multimedia alert-type checkbox whenever it changes. It stores the opposite of the
 * checked state in two places, the default shared preferences and the statistics singleton, so
 * both always hold the same value.
 */
package unnamed;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

/**
 * 多媒体提醒方式开关
 */
public final class AlertTypeCheckedListener implements CompoundButton.OnCheckedChangeListener {
  
  private MultiMediaTransferReceiver receiver;
  public AlertTypeCheckedListener(MultiMediaTransferReceiver multiMediaTransferReceiver) {
    receiver = multiMediaTransferReceiver;
  }
  
  /*
   * (non-Javadoc)
   * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
   * 
   * 将勾选状态取反后保存为提醒方式设置，并记录统计
   */
  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // commit() writes synchronously before the statistics field is set. A checked box stores false
    // under the key read from R.string.pref_multimedia_alert_type, and an unchecked box stores
    // true.
    PreferenceManager.getDefaultSharedPreferences(MultiMediaTransferReceiver.getContext(receiver))
                     .edit()
                     .putBoolean(MultiMediaTransferReceiver.getContext(receiver).getString(R.string.pref_multimedia_alert_type),
                                 !isChecked)
                     .commit();
    UpgradeDictionary$StatisticsData.getInstance(MultiMediaTransferReceiver.getContext(receiver)).multimediaAlertType = !isChecked;
  }

}
