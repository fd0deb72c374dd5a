/*
 * Drives the dictionary-upgrade dialogs on the handler's thread by switching on msg.what. Every
 * dialog object lives in the UpgradeDictDialog and is reached through its static accessors. Codes
 * 0 and 1 swap or close the alert and progress dialogs, 3 rebuilds the progress dialog, 2 reports
 * an outcome chosen by msg.arg1, and 4 asks whether to keep waiting. Button listeners post back
 * into this handler; RetryUpgradeClickListener sends 3 then 0, so a busy prompt leads back to a
 * fresh progress dialog. Cases 2 and 4 each build a new alert dialog before setting it up,
 * replacing any earlier one.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.UpgradeDictDialog;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

import java.util.ArrayList;

public final class DictDialogHandler extends Handler {
	/**
	 * Package-visible so the button listeners can reach the same dialog's state.
	 */
	final UpgradeDictDialog dialog;
	
	public DictDialogHandler(UpgradeDictDialog dialog1){
		dialog = dialog1;
	}
	
	public final void handleMessage(Message msg){
        // Codes not listed fall to the empty default and are ignored.
        switch (msg.what) {
        // The progress dialog must already exist here; on the retry path, message 3 creates it
        // just before this one.
        case 0 :
        //  关闭提示对话框
            if(UpgradeDictDialog.getAlertDialog(dialog) != null)
                UpgradeDictDialog.getAlertDialog(dialog).dismiss();
            //   弹出进度对话框
            UpgradeDictDialog.getProgressDialog(dialog).show();
            
            break;
        case 1 : 
        //  关闭进度对话框
            if(UpgradeDictDialog.getProgressDialog(dialog) != null)
                UpgradeDictDialog.getProgressDialog(dialog).dismiss();
        //  关闭提示信息对话框
            if(UpgradeDictDialog.getAlertDialog(dialog) != null)
                UpgradeDictDialog.getAlertDialog(dialog).dismiss();
            break;
        // Every outcome first counts one upgrade attempt. It then replaces the alert with a new
        // one titled for the dictionary upgrade, whose OK button uses the dialog's cancel
        // listener, and closes the progress dialog before arg1 picks the message.
        case 2 : 
        //  更新数据统计信息
            UpgradeDictionary$StatisticsData.getInstance(UpgradeDictDialog.getHostContext(dialog)).upgradeCount++;
        //  关闭进度对话框
            UpgradeDictDialog.setAlertDialog(dialog, SettingManager.getInstance(dialog
                    .getContext()).getAlertDialog(UpgradeDictDialog.getHostContext(dialog)));
            UpgradeDictDialog.getAlertDialog(dialog).setTitle(dialog.getContext().getResources()
                    .getString(R.string.title_upgrade_dict));
            UpgradeDictDialog.getAlertDialog(dialog).setButton(DialogInterface.BUTTON1, dialog
                    .getContext()
                    .getString(R.string.ok), UpgradeDictDialog.getCancelListener(dialog));
            // A progress dialog must exist when message 2 arrives.
            UpgradeDictDialog.getProgressDialog(dialog).dismiss();
            switch (msg.arg1) {
            //  网络连接异常
            case 0 : 
                UpgradeDictDialog.getAlertDialog(dialog).setMessage(UpgradeDictDialog.getHostContext(dialog).getString(R.string.msg_internet_fail));
                UpgradeDictDialog.getAlertDialog(dialog).show();
                break;
            //  更新失败
            case 5: 
                UpgradeDictDialog.getAlertDialog(dialog).setMessage(dialog.getContext().getResources()
                        .getString(R.string.msg_upgrade_fail));
                UpgradeDictDialog.getAlertDialog(dialog).show();
                break;
            //  升级成功
            case 4: 
            //  记录更新时间
                SettingManager.getInstance(dialog.getContext()).setLastUpgradeTime(System.currentTimeMillis());
                SettingManager.getInstance(dialog.getContext()).setUpgradeDone(true);
            /*
             * 判断字典是否成功升级
             */
                ArrayList upgradeList = UpgradeDictDialog.getUpgradeDictionary(dialog).getResultTextList();
                // A missing or empty result list ends with the no-new-dictionary message; that
                // second setMessage replaces the result text set just before it.
                if (upgradeList == null 
                        || upgradeList.equals("") 
                        || upgradeList.size() == 0) {
                    UpgradeDictDialog.getAlertDialog(dialog).setMessage(UpgradeDictDialog
                             .getUpgradeDictionary(dialog).getResultText());
                    UpgradeDictDialog.getAlertDialog(dialog).setMessage(dialog.getContext().getResources()
                            .getString(R.string.msg_no_hot_dict));
                    UpgradeDictDialog.getAlertDialog(dialog).show();
                } else {
                   /*
                    * 成功后弹出消息对话框提示用户信息
                    */
                    UpgradeDictDialog.getAlertDialog(dialog).setMessage(UpgradeDictDialog
                            .getUpgradeDictionary(dialog).getResultText());
                    UpgradeDictDialog.getAlertDialog(dialog).show();
                }
                break;
        //  没有发现新版本
            case 30: 
                UpgradeDictDialog.getAlertDialog(dialog).setMessage(dialog.getContext().getResources()
                        .getString(R.string.msg_no_hot_dict));
                UpgradeDictDialog.getAlertDialog(dialog).show();
                break;
            //  无法连接网络
            case 32 :
                UpgradeDictDialog.getAlertDialog(dialog).setMessage(dialog.getContext().getResources()
                        .getString(R.string.operation_error_net_busy));
                UpgradeDictDialog.getAlertDialog(dialog).show();
                break;
            //  连接超时
            case 33 :
                UpgradeDictDialog.getAlertDialog(dialog).setMessage(dialog.getContext().getResources()
                        .getString(R.string.operation_error_net_timeout));
                UpgradeDictDialog.getAlertDialog(dialog).show();
                break;
            
            // A new software version replaces OK with an upgrade button handled by
            // UpgradeSoftwareClickListener, and the second button cancels.
            case 1 :
           /*
            * 弹出发现新版本提示
            */
                UpgradeDictDialog.getAlertDialog(dialog).setMessage(dialog.getContext().getResources()
                        .getString(R.string.msg_new_sw));
                UpgradeDictDialog.getAlertDialog(dialog).setButton(DialogInterface.BUTTON1, dialog
                        .getContext().getString(R.string.btn_upgrade_sw), new UpgradeSoftwareClickListener(this));
                UpgradeDictDialog.getAlertDialog(dialog).setButton(DialogInterface.BUTTON2,
                        dialog.getContext().getString(R.string.btn_upgrade_sw_cancel),
                        UpgradeDictDialog.getCancelListener(dialog));
                UpgradeDictDialog.getAlertDialog(dialog).show();
                break;
            // Nothing is shown: the progress dialog is already closed and the new alert stays
            // hidden.
            case 6 :
                break;
            // Any other code, like 0, is reported as an internet failure.
            default:
                UpgradeDictDialog.getAlertDialog(dialog).setMessage(UpgradeDictDialog.getHostContext(dialog).getString(R.string.msg_internet_fail));
                UpgradeDictDialog.getAlertDialog(dialog).show();
                break;
            
            }
            break;
        //  网络正在繁忙，等待重试?
        case 4 : 
        //  设置重要提示内容，等待连接或退回
            UpgradeDictDialog.setAlertDialog(dialog, SettingManager.getInstance(dialog
                    .getContext()).getAlertDialog(UpgradeDictDialog.getHostContext(dialog)));
            //  弹出提示信息
            UpgradeDictDialog.getAlertDialog(dialog).setTitle(dialog.getContext().getResources()
                        .getString(R.string.title_upgrade_dict));
            UpgradeDictDialog.getAlertDialog(dialog).setMessage(dialog.getContext().getResources()
                    .getString(R.string.msg_warning_tips));
            // Waiting re-posts 3 and 0 through RetryUpgradeClickListener; trying later cancels the
            // background request through CancelRequestClickListener.
            UpgradeDictDialog.getAlertDialog(dialog).setButton(DialogInterface.BUTTON1, dialog
                    .getContext().getString(R.string.btn_wait),
                    new RetryUpgradeClickListener(this));
            UpgradeDictDialog.getAlertDialog(dialog).setButton(DialogInterface.BUTTON2, dialog
                    .getContext()
                    .getString(R.string.btn_try_later), new CancelRequestClickListener(this));
            UpgradeDictDialog.getAlertDialog(dialog).show();

            break;
        // The retry path sends this before 0, so the progress dialog is recreated before message 0
        // shows it.
        case 3 :
            //  更新显示进度信息
            UpgradeDictDialog.createProgressDialog(dialog);
            break;
        default :
        }
	
	}

}
