package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.HttpClients$Interfaces$TransferListener;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.NotifyProgressService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;
import com.sohu.inputmethod.multimedia.SogouMedia;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

import java.io.File;

/**
 * Downloads one media part of a multimedia SMS (request type 176) to its local path, for
 * MmsSendThread. The download shows a progress notification (NotifyProgressService 15/16, keyed
 * by the media url, cancelled with 17) and, when there is one, moves the progress dialog
 * (result handler message 1). A finished part goes back to the send thread as message 3 with
 * sogouMedia; a failed one is reported with com.sohu.inputmethod.sms.DOWNLOADFAIL and ends the
 * send with message 5 (transfer_res false).
 */
public final class MediaWorkProcess implements Request.WorkProcessInterface,
        HttpClients$Interfaces$TransferListener {

    private final Context context;
    private final SogouMedia media;
    private final Message message;
    private final Handler resultHandler;
    private final InternetConnection connection;
    private Notification notification;
    private boolean done;

    public MediaWorkProcess(Context context, SogouMedia media, Message message, Handler resultHandler) {
        this.context = context;
        this.media = media;
        this.message = message;
        this.resultHandler = resultHandler;
        connection = new InternetConnection(context, Environment.messageTmpXml);
    }

    @Override
    public final void stopRequest(Request request) {
        new File(media.filePath).getParentFile().mkdirs();
        notification = new Notification(R.drawable.logo, context.getString(R.string.multimedia_downloading,
                MultiMediaTransferReceiver.getSingleMediaTypeContent(context, media.type)),
                System.currentTimeMillis());
        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.alert_progress_dialog);
        notifyProgress(15, 0, 0);
        connection.addTransferListener(this);
        done = connection.downloadFile(media.url, media.filePath) == 24;
        notifyProgress(17, 0, 0);

        Bundle data = message.getData();
        if (done) {
            data.putParcelable("sogouMedia", media);
            message.what = 3;
            message.setData(data);
            message.sendToTarget();
        } else {
            context.sendBroadcast(new Intent(context, MultiMediaTransferReceiver.class)
                    .setAction("com.sohu.inputmethod.sms.DOWNLOADFAIL").putExtras(data));
            Bundle result = new Bundle();
            result.putBoolean("transfer_res", false);
            message.what = 5;
            message.setData(result);
            message.sendToTarget();
        }
    }

    private void notifyProgress(int action, long transferred, long all) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", action);
        bundle.putLong("transferredSize", transferred);
        bundle.putLong("allSize", all);
        bundle.putParcelable("notification", notification);
        bundle.putString("media_url", media.url);
        bundle.putInt("sogouMediaType", media.type);
        context.startService(new Intent(context, NotifyProgressService.class).putExtras(bundle));
        if (resultHandler != null && action == 16) {
            Message progress = resultHandler.obtainMessage(1);
            progress.setData(bundle);
            progress.sendToTarget();
        }
    }

    // TransferListener: the download's progress

    @Override
    public final void onSizeKnown(int len) {
        notifyProgress(16, 0, len);
    }

    @Override
    public final void onProgress(int transfered, int len) {
        notifyProgress(16, transfered, len);
    }

    @Override
    public final void onComplete(int transfered, int len) {
    }

    @Override
    public final void startRequest(Request request) {
    }

    @Override
    public final void onPrepare() {
    }

    @Override
    public final void onPause() {
        connection.cancelRequest();
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onRequestFinished(Request request) {
    }

    @Override
    public final void setForegroundListener(ForegroundWindowListener listener) {
    }

    @Override
    public final boolean isRunning() {
        return done;
    }
}
