package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.inputmethod.multimedia.ImageSendView;
import com.sohu.inputmethod.multimedia.InnerMultiMediaActivity;
import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;
import com.sohu.util.BitmapManager;

import java.io.File;
import java.io.FileInputStream;

/**
 * Drives the picture upload screen, as PhotoSendHandler drives the photo one. Message codes: 1
 * start upload, 2 success, 3 failure, 4 progress, 5 open the gallery, 7 picture picked, 8 close.
 */
public final class ImageSendHandler extends Handler {

    private ImageSendView imageView;

    public ImageSendHandler(ImageSendView view) {
        imageView = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages that arrive after the view is released are dropped.
        if (ImageSendView.isFinished(imageView)) {
            return;
        }
        Bundle bundle;
        switch (msg.what) {
        case 1:
            bundle = msg.getData();
            ((InnerMultiMediaActivity) ImageSendView.getActivity(imageView)).setContainerVisible(true);
            bundle.putBoolean("isBackground", ImageSendView.currentView == null);
            bundle.putInt("transfertype", ImageSendView.getUploadMode(imageView));
            bundle.putString("packageName",
                    ((InnerMultiMediaActivity) ImageSendView.getActivity(imageView)).getTargetPackageName());
            int netState = NetWorkSettingInfoManager.checkNetWorkStatus(ImageSendView.getActivity(imageView));
            // Only a mobile (0) or Wi-Fi (1) network starts the upload; otherwise it fails at once
            // with result 38 (no network).
            if (netState >= 0 && netState <= 1) {
                imageView.onStartUpload();
                ImageSendView.getActivity(imageView).sendBroadcast(
                        new Intent(ImageSendView.getActivity(imageView), MultiMediaTransferReceiver.class)
                                .setAction("com.sohu.inputmethod.sms.TOUPLOAD").putExtras(bundle));
            } else {
                bundle.putInt("uploadResult", 38);
                imageView.onUploadFailed(bundle);
            }
            break;
        case 2:
            ImageSendView.detachRequest();
            imageView.onUploadSuccess();
            // The inner view closes 100 ms after success, through message 8.
            sendEmptyMessageDelayed(8, 100);
            SogouIME.instance.onMultiMediaSent(ImageSendView.getUploadMode(imageView));
            break;
        case 3:
            ImageSendView.detachRequest();
            imageView.onUploadFailed(msg.getData());
            break;
        case 4:
            bundle = msg.getData();
            imageView.onUploadProgress(bundle.getLong("transferredSize"), bundle.getLong("allSize"));
            break;
        case 5:
            // Picking keeps state 4, so the panel stays while the gallery is in front.
            ImageSendView.isPickingImage = true;
            ImageSendView.setState(imageView, 4);
            ImageSendView.launchImagePicker(imageView);
            break;
        case 7:
            long size = 0;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(ImageSendView.getImagePath(imageView)));
                size = fis.available();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e) {
                }
            }
            ImageSendView.setUploadOffset(imageView, size);
            if (size <= 0) {
                ImageSendView.showErrorFor(imageView, 2);
                break;
            }
            ImageSendView.updateSizeOptions(imageView, size);
            // Pictures over 50 KB go through the size choice first.
            if (size > 51200L) {
                ImageSendView.setState(imageView, 4);
                ImageSendView.showSizePopupFor(imageView);
            } else {
                imageView.serialNo = String.valueOf(System.currentTimeMillis());
                String path = ImageSendView.getImagePath(imageView);
                ImageSendView.startUpload(imageView, size, path, path,
                        ImageSendView.getImageName(imageView), imageView.serialNo);
            }
            ImageSendView.setBitmap(imageView,
                    BitmapManager.getAppropriateBitmapFromFile(ImageSendView.getImagePath(imageView)));
            ImageSendView.getPhotoView(imageView).setImageBitmap(ImageSendView.getBitmap(imageView));
            break;
        case 8:
            ((InnerMultiMediaActivity) ImageSendView.getActivity(imageView)).closeAndRelease();
            break;
        default:
            break;
        }
    }
}
