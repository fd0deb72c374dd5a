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
            // 2 shows the upgrade button and disables the delete button with the success label.
            case 2:
                BigramInfoActivity.getUpgradeButton(activity).setVisibility(View.VISIBLE);
                BigramInfoActivity.getUpgradeButton(activity).setEnabled(true);
                BigramInfoActivity.getDeleteButton(activity).setSelected(true);
                BigramInfoActivity.getDeleteButton(activity).setEnabled(false);
                BigramInfoActivity.getDeleteButton(activity)
                        .setText(R.string.dualistic_dict_upgrade_success);
                break;
            // 1 hides and disables the upgrade button and re-enables the delete button with the
            // upgrade label.
            case 1:
                BigramInfoActivity.getUpgradeButton(activity).setVisibility(View.INVISIBLE);
                BigramInfoActivity.getUpgradeButton(activity).setEnabled(false);
                BigramInfoActivity.getDeleteButton(activity).setSelected(false);
                BigramInfoActivity.getDeleteButton(activity).setEnabled(true);
                BigramInfoActivity.getDeleteButton(activity)
                        .setText(R.string.dualistic_dict_upgrade);
                break;
            // 5 restores the delete button like 1 but leaves the upgrade button as it is.
            case 5:
                BigramInfoActivity.getDeleteButton(activity).setSelected(false);
                BigramInfoActivity.getDeleteButton(activity).setEnabled(true);
                BigramInfoActivity.getDeleteButton(activity)
                        .setText(R.string.dualistic_dict_upgrade);
                break;
            case 6:
                BigramInfoActivity.showNoStorageDialog(activity);
                break;
            // 4 and 7 both lock the delete button. Only 4 shows the background download toast.
            case 4:
                BigramInfoActivity.getDeleteButton(activity).setSelected(true);
                BigramInfoActivity.getDeleteButton(activity).setEnabled(false);
                BigramInfoActivity.showToast(activity,
                        activity.getString(R.string.dualistic_dict_download_background)
                        );
                break;
            case 7:
                BigramInfoActivity.getDeleteButton(activity).setSelected(true);
                BigramInfoActivity.getDeleteButton(activity).setEnabled(false);
                break;
            // 8 re-enables the delete button before showing the network dialog.
            case 8:
                BigramInfoActivity.getDeleteButton(activity).setSelected(false);
                BigramInfoActivity.getDeleteButton(activity).setEnabled(true);
                BigramInfoActivity.showUpgradeDialog(activity,
                        activity.getString(R.string.dualixtic_dict_network_not_avaiable)
                        );
                break;
            default:
                break;
        }
    }
}
