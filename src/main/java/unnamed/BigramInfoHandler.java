package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.BigramInfoActivity;

/**
 * Maps message codes to BigramInfoActivity button states. View calls require that it be created on
 * the UI thread.
 */
public final class BigramInfoHandler extends Handler {
    private BigramInfoActivity activity;

    public BigramInfoHandler(BigramInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // 2 shows the delete button and disables the upgrade button with the success label; the
            // line tells that the dictionary is installed.
            case 2:
                BigramInfoActivity.getDeleteButton(activity).setVisibility(View.VISIBLE);
                BigramInfoActivity.getDeleteButton(activity).setEnabled(true);
                BigramInfoActivity.getUpgradeButton(activity).setSelected(true);
                BigramInfoActivity.getUpgradeButton(activity).setEnabled(false);
                BigramInfoActivity.getUpgradeButton(activity)
                        .setText(R.string.dualistic_dict_upgrade_success);
                BigramInfoActivity.getInfoText(activity).setText(R.string.dualistic_dict_installd_banner_text);
                break;
            // 1 hides and disables the delete button and re-enables the upgrade button with the
            // upgrade label; the line tells that the dictionary is missing.
            case 1:
                BigramInfoActivity.getDeleteButton(activity).setVisibility(View.INVISIBLE);
                BigramInfoActivity.getDeleteButton(activity).setEnabled(false);
                BigramInfoActivity.getUpgradeButton(activity).setSelected(false);
                BigramInfoActivity.getUpgradeButton(activity).setEnabled(true);
                BigramInfoActivity.getUpgradeButton(activity)
                        .setText(R.string.dualistic_dict_upgrade);
                BigramInfoActivity.getInfoText(activity).setText(R.string.dualistic_dict_upgrade_text);
                break;
            // 5 restores the upgrade button like 1 but leaves the delete button as it is.
            case 5:
                BigramInfoActivity.getUpgradeButton(activity).setSelected(false);
                BigramInfoActivity.getUpgradeButton(activity).setEnabled(true);
                BigramInfoActivity.getUpgradeButton(activity)
                        .setText(R.string.dualistic_dict_upgrade);
                break;
            case 6:
                BigramInfoActivity.showNoStorageDialog(activity);
                break;
            // 4 and 7 both lock the upgrade button. Only 4 shows the background download toast.
            case 4:
                BigramInfoActivity.getUpgradeButton(activity).setSelected(true);
                BigramInfoActivity.getUpgradeButton(activity).setEnabled(false);
                BigramInfoActivity.showToast(activity,
                        activity.getString(R.string.dualistic_dict_download_background)
                        );
                break;
            case 7:
                BigramInfoActivity.getUpgradeButton(activity).setSelected(true);
                BigramInfoActivity.getUpgradeButton(activity).setEnabled(false);
                break;
            // 8 re-enables the upgrade button before showing the network dialog.
            case 8:
                BigramInfoActivity.getUpgradeButton(activity).setSelected(false);
                BigramInfoActivity.getUpgradeButton(activity).setEnabled(true);
                BigramInfoActivity.showUpgradeDialog(activity,
                        activity.getString(R.string.dualixtic_dict_network_not_avaiable)
                        );
                break;
            default:
                break;
        }
    }
}
