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
import com.sohu.inputmethod.internet.HttpClients$UploadListener;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.inputmethod.internet.NotifyProgressService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.multimedia.AudioSendView;
import com.sohu.inputmethod.multimedia.ImageSendView;
import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;
import com.sohu.inputmethod.multimedia.PhotoSendView;
import com.sohu.inputmethod.multimedia.SogouMedia;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

import java.io.File;
import java.util.HashMap;

/**
 * Uploads one voice clip, picture or photo (request type 151) to the multimedia address and
 * tells MultiMediaTransferReceiver the outcome with com.sohu.inputmethod.sms.UPLOADED: extra
 * uploadResult (200 or the failure code) and, on success, the SogouMedia whose url is the link
 * the server answered. The file name and type travel as the DictInfo headers of the request.
 * Progress goes once a second to the send view in front (message 4) or else to a progress
 * notification (NotifyProgressService 13), which is taken away (14) when the upload ends.
 */
public final class MediaUploader implements Request.WorkProcessInterface,
        NetWorkSettingInfoManager.DictInfo, HttpClients$UploadListener {

    private final Context context;
    private final String rawFilePath;
    private final String filePath;
    private final String fileName;
    private final int fileType;
    private final double fileLength;
    private final String packageName;
    private final String uploadSerialNo;
    private final int sampleRate;
    private final int transferType;
    private final InternetConnection connection;
    private boolean background;
    private boolean uploaded;
    private Notification notification;

    public MediaUploader(Context context, String rawFilePath, String filePath, String fileName,
            int fileType, double fileLength, String packageName, String uploadSerialNo,
            int sampleRate, int transferType) {
        this.context = context;
        this.rawFilePath = rawFilePath;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileLength = fileLength;
        this.packageName = packageName;
        this.uploadSerialNo = uploadSerialNo;
        this.sampleRate = sampleRate;
        this.transferType = transferType;
        connection = new InternetConnection(context, Environment.messageTmpXml);
    }

    /** Ready requests run in the background: the receiver then notifies instead of the view. */
    public final void updateBackgroundFlag(Request request) {
        background = request.isReady();
    }

    @Override
    public final void stopRequest(Request request) {
        NetWorkSettingInfoManager.getInstance(context).setDictInfo(this);
        reportProgress(0, new File(filePath).length());
        int result = connection.uploadFileWithListener(filePath, this);
        HashMap map = connection.getParsedMap();
        String url = map != null && map.containsKey("url") ? ((String) map.get("url")).trim() : null;
        uploaded = result == 200 && url != null;
        if (NetWorkSettingInfoManager.getInstance(context).getDictInfo() == this) {
            NetWorkSettingInfoManager.getInstance(context).setDictInfo(null);
        }

        Bundle extras = new Bundle();
        extras.putInt("uploadResult", uploaded ? 200 : (result == 200 ? 37 : result));
        extras.putString("upload_serial_no", uploadSerialNo);
        extras.putBoolean("isbackground", background);
        extras.putInt("filetype", fileType);
        extras.putInt("transfertype", transferType);
        extras.putString("rawfilepath", rawFilePath);
        extras.putString("filepath", filePath);
        extras.putString("filename", fileName);
        extras.putDouble("filelength", fileLength);
        extras.putString("packageName", packageName);
        extras.putInt("sampleRate", sampleRate);
        if (uploaded) {
            extras.putParcelable("sogouMedia", new SogouMedia(fileType, fileName, filePath, null, url));
        }
        context.startService(new Intent(context, NotifyProgressService.class)
                .putExtra("action", 14).putExtra("upload_serial_no", uploadSerialNo));
        context.sendBroadcast(new Intent(context, MultiMediaTransferReceiver.class)
                .setAction("com.sohu.inputmethod.sms.UPLOADED").putExtras(extras));
    }

    @Override
    public final void startRequest(Request request) {}

    @Override
    public final void onPrepare() {}

    @Override
    public final void onPause() {
        connection.finishRequest();
    }

    @Override
    public final void onResume() {}

    @Override
    public final void onCancel() {}

    @Override
    public final void onRequestFinished(Request request) {}

    @Override
    public final void setForegroundListener(ForegroundWindowListener listener) {}

    @Override
    public final boolean isRunning() {
        return uploaded;
    }

    // DictInfo: the name and type of the file going up

    @Override
    public final String getFileName() {
        return fileName;
    }

    @Override
    public final String getTotalSize() {
        return String.valueOf((long) fileLength);
    }

    @Override
    public final String getExtraInfo() {
        return "type=" + fileType;
    }

    // upload progress: once a second, to the send view in front or else to the notification

    @Override
    public final void onProgress(long transfered, long len) {}

    @Override
    public final void onProgressWithTotal(long changed, long transfered, long total) {
        reportProgress(transfered, total);
    }

    private void reportProgress(long transfered, long total) {
        Bundle bundle = new Bundle();
        bundle.putLong("transferredSize", transfered);
        bundle.putLong("allSize", total);
        bundle.putString("upload_serial_no", uploadSerialNo);
        bundle.putInt("sogouMediaType", fileType);
        bundle.putString("filepath", filePath);
        Handler viewHandler = null;
        switch (transferType) {
        case 1:
            AudioSendView.setUploadingInfo(bundle);
            viewHandler = AudioSendView.instance != null ? AudioSendView.instance.handler : null;
            break;
        case 2:
            ImageSendView.setUploadingInfo(bundle);
            viewHandler = ImageSendView.currentView != null ? ImageSendView.currentView.handler : null;
            break;
        case 3:
            PhotoSendView.setUploadingInfo(bundle);
            viewHandler = PhotoSendView.instance != null ? PhotoSendView.instance.handler : null;
            break;
        default:
            break;
        }
        if (viewHandler != null) {
            Message message = viewHandler.obtainMessage(4);
            message.setData(bundle);
            message.sendToTarget();
        } else {
            if (notification == null) {
                notification = new Notification(R.drawable.logo, context.getString(R.string.multimedia_uploading,
                        MultiMediaTransferReceiver.getSingleMediaTypeContent(context, fileType)),
                        System.currentTimeMillis());
                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.alert_progress_dialog);
            }
            bundle.putParcelable("notification", notification);
            context.startService(new Intent(context, NotifyProgressService.class).putExtra("action", 13)
                    .putExtras(bundle));
        }
    }
}
