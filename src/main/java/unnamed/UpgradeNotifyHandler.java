/*
 * Handler that turns message codes from the upgrade flow into status-bar notifications and calls
 * back into AutoUpgradeReceiver. Notices share a few notification ids, so a later notice posted
 * under the same id replaces the earlier one. Some codes post a notice whose tap sends a broadcast
 * with a custom action back to AutoUpgradeReceiver. Others only start a step on the receiver, and
 * code 24 reads an APK path and notification id from the message bundle. Codes not listed fall to
 * default and are ignored.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.NotificationStatus;
import com.sohu.inputmethod.settings.AccountList;
import com.sohu.inputmethod.settings.AutoUpgradeReceiver;
import com.sohu.inputmethod.settings.SettingManager;

public final class UpgradeNotifyHandler extends Handler {
    private AutoUpgradeReceiver receiver;
    public UpgradeNotifyHandler(AutoUpgradeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The manager is looked up for every message, including codes that post nothing.
        NotificationManager notificationManager = (NotificationManager) AutoUpgradeReceiver
                .getContext(receiver).getSystemService(
                        Context.NOTIFICATION_SERVICE);
        switch (msg.what) {
            // Code 1 logs the account out, posts notification 2 whose tap opens AccountList, and
            // then marks the SIM change as notified.
            case 1:
                AutoUpgradeReceiver.doNothing();
                AutoUpgradeReceiver.doNothing();
                SettingManager.getInstance(AutoUpgradeReceiver.getContext(receiver)).logoutAccount();
            Intent intent = new Intent(AutoUpgradeReceiver.getContext(receiver),
                AccountList.class);
            // With request code 0 and flags 0, a later call with an equal intent returns the
            // existing PendingIntent rather than a new one.
            PendingIntent contentItent = PendingIntent
                    .getActivity(AutoUpgradeReceiver.getContext(receiver), 0, intent, 0);
            Notification n = new Notification(R.drawable.logo, AutoUpgradeReceiver.getContext(receiver)
                .getString(R.string.txt_sim_changed),
                System.currentTimeMillis());
            // The pattern lists off and on times in milliseconds, starting with a delay: wait 100,
            // vibrate 250, wait 100, vibrate 500.
            n.vibrate = new long[] {100, 250, 100, 500};
            n.setLatestEventInfo(AutoUpgradeReceiver.getContext(receiver),
                    AutoUpgradeReceiver.getContext(receiver).getString(R.string.txt_sohu_login_tips),
                    AutoUpgradeReceiver.getContext(receiver).getString(R.string.txt_sim_changed),
                    contentItent);
            // markSimNotified runs after notify, so the mark is set only once the notice has been
            // posted.
            notificationManager.notify(2, n);
            SettingManager.getInstance(AutoUpgradeReceiver.getContext(receiver)).markSimNotified();
            break;
            // backup finished: show the backup info in the status bar.
            case 2:
                AutoUpgradeReceiver.doNothing();
                // A null info message skips the notification entirely; the case still reaches its
                // break.
                String info = AutoUpgradeReceiver.getDictBackupController(receiver).getInfoMessage();
                if (info != null) {
                    String tmp = ">>>>>>>>>>> BACKUP_FINISH the upgrade dict info = "
                        + info.toString() + " <<<<<<<<<<";
                    AutoUpgradeReceiver.doNothing();

                    // Tapping sends the closenotify broadcast to AutoUpgradeReceiver instead of
                    // opening an activity.
                    Intent i = new Intent(AutoUpgradeReceiver.getContext(receiver), AutoUpgradeReceiver.class);
                    i.setAction("sogou.action.closenotify");
                    PendingIntent contentIntent = PendingIntent.getBroadcast(AutoUpgradeReceiver.getContext(receiver), 0,
                            i, 0);

                    Notification notification = new Notification(R.drawable.logo, info, System
                            .currentTimeMillis());
                    notification.setLatestEventInfo(AutoUpgradeReceiver.getContext(receiver), AutoUpgradeReceiver.getContext(receiver).getString(
                            R.string.title_dict_upload), info, contentIntent);
                    // Id 1 is shared with codes 3, 4 and 5, so any of these notices replaces the
                    // one currently shown.
                    notificationManager.notify(1, notification);
                }
                break;
            // a new software version was found: update its notification.
            case 8:
                NotificationStatus.updateFindNewSoftwareNotify(AutoUpgradeReceiver.getContext(receiver), "");
                break;
            // Codes 6, 7, 9, 10 and 12 post nothing and only call a step on the receiver. Code 7
            // passes false to startHotdictTip, where EnableAutoUpgradeListener passes true.
            case 6:
                AutoUpgradeReceiver.startAutoUpgrade(receiver);
                break;
            case 7:
                AutoUpgradeReceiver.startHotdictTip(receiver, false);
                break;
            case 3:
                // Code 3 posts a hot-dictionary tip whose tap broadcasts the hotdict dialog action
                // back to AutoUpgradeReceiver.
                Intent iHotdictNotifyTipDialog = new Intent(
                        AutoUpgradeReceiver.getContext(receiver),
                        AutoUpgradeReceiver.class);
                iHotdictNotifyTipDialog.setAction("sogou.upgrade.hotdict.dialog");
                PendingIntent intentHotdictNotifyTipDialog = PendingIntent.getBroadcast(
                        AutoUpgradeReceiver.getContext(receiver), 0,
                        iHotdictNotifyTipDialog, 0);
                String sMsgDictUpgradeTip = AutoUpgradeReceiver.getContext(receiver).getString(
                        R.string.msg_upgrade_hotdict_tip);
                Notification HotdictNotifyTipNotification = new Notification(
                        R.drawable.logo_hotdict, sMsgDictUpgradeTip, System.currentTimeMillis());
                // FLAG_AUTO_CANCEL removes the tip once it is tapped. The notices of codes 1 and 2
                // lack this flag and stay until they are cancelled or replaced by id.
                HotdictNotifyTipNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                HotdictNotifyTipNotification.setLatestEventInfo(AutoUpgradeReceiver.getContext(receiver), AutoUpgradeReceiver
                        .getContext(receiver).getString(
                                R.string.title_upgrade_hotdict_tip), sMsgDictUpgradeTip,
                        intentHotdictNotifyTipDialog);
                notificationManager.notify(1, HotdictNotifyTipNotification);
                break;
            case 4:
                // Codes 4 and 5 both stamp the last upgrade time before posting, so success and
                // failure alike update it.
                SettingManager.getInstance(AutoUpgradeReceiver.getContext(receiver)).setLastUpgradeTime(
                        System.currentTimeMillis());
                // This Intent names no target; the PendingIntent built from it only fills the
                // notification's content intent.
                Intent iHotdictUpgradeSuccess = new Intent();
                PendingIntent intentHotdictUpgradeSuccess = PendingIntent.getActivity(
                        AutoUpgradeReceiver.getContext(receiver), 0,
                        iHotdictUpgradeSuccess, 0);
                String sUpgradeSuccess = AutoUpgradeReceiver.getContext(receiver).getString(
                        R.string.msg_upgrade_hotdict_success);
                Notification hotdictUpgradeSuccessNotification = new Notification(
                        R.drawable.logo_ok, sUpgradeSuccess, System.currentTimeMillis());
                hotdictUpgradeSuccessNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                hotdictUpgradeSuccessNotification.setLatestEventInfo(AutoUpgradeReceiver.getContext(receiver), AutoUpgradeReceiver
                        .getContext(receiver).getString(
                                R.string.title_upgrade_hotdict_tip), sUpgradeSuccess,
                        intentHotdictUpgradeSuccess);
                notificationManager.notify(1, hotdictUpgradeSuccessNotification);
                break;
            case 5:
                SettingManager.getInstance(AutoUpgradeReceiver.getContext(receiver)).setLastUpgradeTime(
                        System.currentTimeMillis());
                Intent iHotdictUpgradeFail = new Intent();
                PendingIntent intentHotdictUpgradeFail = PendingIntent.getActivity(
                        AutoUpgradeReceiver.getContext(receiver), 0,
                        iHotdictUpgradeFail, 0);
                String sUpgradeFail = AutoUpgradeReceiver.getContext(receiver).getString(
                        R.string.msg_upgrade_hotdict_fail);
                // Codes 4 and 5 differ only in icon and message string; both use the same title
                // and id 1.
                Notification hotdictUpgradeFailNotification = new Notification(
                        R.drawable.logo_error, sUpgradeFail, System.currentTimeMillis());
                hotdictUpgradeFailNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                hotdictUpgradeFailNotification.setLatestEventInfo(AutoUpgradeReceiver.getContext(receiver), AutoUpgradeReceiver
                        .getContext(receiver).getString(
                                R.string.title_upgrade_hotdict_tip), sUpgradeFail,
                        intentHotdictUpgradeFail);
                notificationManager.notify(1, hotdictUpgradeFailNotification);
                break;
            case 9:
                AutoUpgradeReceiver.startSoftwareUpdate(receiver);
                break;
            case 10:
                AutoUpgradeReceiver.startThemeRecommend(receiver);
                break;
            case 12:
                AutoUpgradeReceiver.startThemeAdvertisement(receiver);
                break;
            case 11:
                // Code 11 posts under its own id 4, so it never replaces the notices under ids 1
                // and 2. Tapping it broadcasts the installed-sdcard dialog action back to the
                // receiver.
                Intent iInstalledSdcardDialog = new Intent(AutoUpgradeReceiver.getContext(receiver),
                        AutoUpgradeReceiver.class);
                iInstalledSdcardDialog.setAction("sogou.action.installed.sdcard.dialog");
                PendingIntent intentInstalledSdcardDialog = PendingIntent.getBroadcast(AutoUpgradeReceiver
                        .getContext(receiver), 0, iInstalledSdcardDialog, 0);
                String sMsgInstalledSdcardDialog = AutoUpgradeReceiver.getContext(receiver).getString(
                        R.string.msg_installed_sdcard_dialog);
                Notification InstalledSdcardDialogNotification = new Notification(R.drawable.logo,
                        sMsgInstalledSdcardDialog, System.currentTimeMillis());
                InstalledSdcardDialogNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                InstalledSdcardDialogNotification.setLatestEventInfo(AutoUpgradeReceiver.getContext(receiver), AutoUpgradeReceiver
                        .getContext(receiver).getString(R.string.title_installed_sdcard_dialog),
                        sMsgInstalledSdcardDialog,
                        intentInstalledSdcardDialog);
                notificationManager.notify(4, InstalledSdcardDialogNotification);
                break;
            case 24:
                // Code 24 expects a Bundle holding apkpath and notifyid. A missing notifyid reads
                // as 0 and a missing apkpath as null, and both are passed on to installApk
                // unchanged.
                String url = msg.getData().getString("apkpath");
                int notifyId = msg.getData().getInt("notifyid");
                AutoUpgradeReceiver.installApk(receiver, url, notifyId);
                break;
            default:
                break;
        }
    }
}
