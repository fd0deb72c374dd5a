package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.inputmethod.multimedia.AudioSendView;
import com.sohu.inputmethod.multimedia.InnerMultiMediaActivity;
import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;

/**
 * Drives the voice clip screen. Message codes: 0 recording started, 1 start the upload of the
 * encoded clip, 2 success, 3 failure, 4 progress, 7 the microphone could not be opened, 8 close,
 * 9 recording stopped, 10 the clip could not be stored or encoded.
 */
public final class UploadHandler extends Handler {

    private AudioSendView view;

    public UploadHandler(AudioSendView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages that arrive after the view is released are dropped.
        if (AudioSendView.isFinished(view)) {
            return;
        }
        Bundle bundle;
        switch (msg.what) {
        case 0:
            AudioSendView.getTimerView(view).startTimer();
            break;
        case 9:
            AudioSendView.getTimerView(view).stopTimer();
            AudioSendView.getTimerView(view).setVisibility(View.GONE);
            break;
        case 1:
            bundle = msg.getData();
            bundle.putBoolean("isBackground", AudioSendView.instance == null);
            bundle.putInt("transfertype", AudioSendView.getMode(view));
            bundle.putString("packageName",
                    ((InnerMultiMediaActivity) AudioSendView.getActivity(view)).getTargetPackageName());
            int netState = NetWorkSettingInfoManager.checkNetWorkStatus(AudioSendView.getActivity(view));
            // Only a mobile (0) or Wi-Fi (1) network starts the upload; otherwise it fails at once
            // with result 38 (no network).
            if (netState >= 0 && netState <= 1) {
                view.startUploading();
                AudioSendView.getActivity(view).sendBroadcast(
                        new Intent(AudioSendView.getActivity(view), MultiMediaTransferReceiver.class)
                                .setAction("com.sohu.inputmethod.sms.TOUPLOAD").putExtras(bundle));
            } else {
                bundle.putInt("uploadResult", 38);
                view.onUploadResult(bundle);
            }
            break;
        case 2:
            AudioSendView.hideUploadingAnim(view);
            AudioSendView.clearRequest();
            AudioSendView.setUploadingInfo(null);
            AudioSendView.setState(view, -1);
            // The panel closes 100 ms after success, through message 8.
            sendEmptyMessageDelayed(8, 100);
            SogouIME.instance.onMultiMediaSent(AudioSendView.getMode(view));
            break;
        case 3:
            AudioSendView.hideUploadingAnim(view);
            AudioSendView.clearRequest();
            view.onUploadResult(msg.getData());
            break;
        case 4:
            bundle = msg.getData();
            view.updateProgress(bundle.getLong("transferredSize"), bundle.getLong("allSize"));
            break;
        case 7:
        case 10:
            AudioSendView.setState(view, -1);
            AudioSendView.refreshViews(view);
            break;
        case 8:
            ((InnerMultiMediaActivity) AudioSendView.getActivity(view)).closeAndRelease();
            break;
        default:
            break;
        }
    }
}
