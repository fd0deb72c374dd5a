/*
 * Receives transfer events for the upgrade download and copies the sizes into its
 * UpgradeDownloader's fields. While the downloader is active, it also updates notification 3 when
 * the size becomes known, as progress grows and on completion.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.HttpClients$Interfaces$TransferListener;
import com.sohu.inputmethod.settings.AutoUpgradeReceiver;

/** 
 * 根据升级包的下载进度更新通知栏
 */
final class UpgradeTransferListener implements HttpClients$Interfaces$TransferListener {
    private UpgradeDownloader owner;

    UpgradeTransferListener(UpgradeDownloader owner) {
	this.owner = owner;
    }

    @Override
    public void onProgress(int downloaded, int total) {
	// Lengths are recorded in either mode; only the notification depends on active.
	this.owner.totalLength = total;
	this.owner.downloadedLength = downloaded;
	if (this.owner.active) {
	    // Progress since the last shown update, as a fraction of the total. E.g. total 1,000,000,
	    // last 100,000, now 160,000 gives 0.06, so the notification refreshes and the baseline
	    // moves to 160,000.
	    float ratio = (float) (downloaded - this.owner.lastReportedLength) / (float) total;
	    // 进度每增加超过5%才刷新一次通知
	    if (ratio > 0.05) {
		this.owner.showProgress(total, downloaded);
		this.owner.lastReportedLength = downloaded;
		this.owner.notificationShown = true;
	    }
	}
    }

    @Override
    public void onComplete(int downloaded, int total) {
	this.owner.totalLength = total;
	this.owner.downloadedLength = downloaded;
	if (this.owner.active) {
	    NotificationManager manager = (NotificationManager) owner.context
		    .getSystemService(Context.NOTIFICATION_SERVICE);
	    Intent intent = new Intent(this.owner.context, AutoUpgradeReceiver.class);
	    // Tapping the completion notification broadcasts the install action.
	    intent.setAction("sogou.action.installsoftware.custom");
	    PendingIntent pIntent = PendingIntent
		    .getBroadcast(this.owner.context, 0, intent, 0);
	    Notification notification = new Notification(R.drawable.logo_ok,
		    this.owner.context.getString(R.string.msg_custom_download_completed_title),
		    System.currentTimeMillis());
	    notification.setLatestEventInfo(this.owner.context,
		    this.owner.context.getString(R.string.msg_custom_download_completed_title),
		    this.owner.context.getString(R.string.msg_custom_download_completed_content),
		    pIntent);
	    // Auto-cancel removes the notification once it is tapped.
	    notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    manager.notify(3, notification);
	    this.owner.notificationShown = true;
	}
    }

    @Override
    public void onSizeKnown(int length) {
	this.owner.totalLength = length;
	// The started notification replaces whatever was shown under id 3.
	if (this.owner.active) {
	    NotificationManager manager = (NotificationManager) this.owner.context.getSystemService(Context.NOTIFICATION_SERVICE);
	    Notification notification = new Notification(R.drawable.download, owner.context.getString(R.string.msg_custom_download_started_title), System.currentTimeMillis());
	    PendingIntent pIntent = PendingIntent.getActivity(owner.context, 0, new Intent(), 0);
	    notification.setLatestEventInfo(owner.context, owner.context.getString(R.string.msg_custom_download_started_title), owner.context.getString(R.string.msg_custom_download_started_content), pIntent);
	    manager.notify(3, notification);
	    owner.notificationShown = true;
	}
    }
}
