/*
 * Drives the photo upload lifecycle on the handler's thread, keyed by message code. Code 7
 * measures the chosen file and either sends it directly or shows the size popup. Code 1 broadcasts
 * the upload when the network check passes, code 4 reports progress, and codes 2 and 3 finish with
 * success or failure. Code 8 closes the activity, code 6 opens the camera and code 9 shows the
 * first-time dialog. Success posts code 8 100 ms later, so the activity closes shortly after the
 * success UI appears.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.inputmethod.multimedia.InnerMultiMediaActivity;
import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;
import com.sohu.inputmethod.multimedia.PhotoSendView;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import com.sohu.util.BitmapManager;

import java.io.File;
import java.io.FileInputStream;

public final class PhotoSendHandler extends Handler {

   
    private PhotoSendView photoView;

    public PhotoSendHandler(PhotoSendView view) {
        super();
        photoView = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages can still arrive after the view is released; from then on all of them are
        // dropped.
        if (PhotoSendView.isReleased(photoView)) {
            return;
        }

        Bundle bundle;
        switch (msg.what) {
            case 1:
                bundle = msg.getData();
                ((InnerMultiMediaActivity) PhotoSendView.getActivity(photoView)).setContainerVisible(true);
                // isBackground is true when no PhotoSendView instance is currently set.
                bundle.putBoolean("isBackground", PhotoSendView.instance == null);

                // The value stored as transfertype comes from getMaxRetries; the same value is
                // passed to onMultiMediaSent on success.
                bundle.putInt("transfertype", PhotoSendView.getMaxRetries(photoView));
                bundle.putString("packageName", ((InnerMultiMediaActivity) PhotoSendView.getActivity(photoView)).getTargetPackageName());

                int netState = NetWorkSettingInfoManager.checkNetWorkStatus(PhotoSendView.getActivity(photoView));
                // Only network status 0 or 1 starts the upload. Any other value, negatives
                // included, fails at once with uploadResult 38 and never reaches the receiver.
                if (netState >= 0 && netState <= 1) {
                    photoView.onUploadStarted();
                    // The upload is handed to MultiMediaTransferReceiver through an explicit
                    // broadcast carrying the message bundle plus the three extras added above.
                    PhotoSendView.getActivity(photoView).sendBroadcast(
                            new Intent(PhotoSendView.getActivity(photoView), MultiMediaTransferReceiver.class).setAction(
                                    "com.sohu.inputmethod.sms.TOUPLOAD").putExtras(bundle));
                } else {
                    UpgradeDictionary$StatisticsData.getInstance(PhotoSendView.getContext(photoView)).photoUploadNoNetworkCount++;
                    bundle.putInt("uploadResult", 38);
                    photoView.onUploadFailed(bundle);
                }

                break;

            case 9:

                // imagePickerActive is static, so the dialog is shown at most once while the flag
                // stays true, and never while it is already showing.
                if (!PhotoSendView.imagePickerActive && photoView.firstTimeDialog != null
                        && !photoView.firstTimeDialog.isShowing()) {
                    PhotoSendView.imagePickerActive = true;
                    // Any exception from show() is logged and swallowed. The flag is already set
                    // by then, so no further attempt is made while it stays true.
                    try {
                        photoView.firstTimeDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 2:
                // Both finishing codes stop the upload and clear the shared request before
                // reporting the result.
                photoView.cancelUpload();
                PhotoSendView.resetRequest();

                bundle = msg.getData();

                photoView.onUploadSuccess();
                // Code 8 is posted 100 ms later to close the activity.
                sendEmptyMessageDelayed(8, 100);

                SogouIME.instance.onMultiMediaSent(PhotoSendView.getMaxRetries(photoView));
                break;

            case 3:
                photoView.cancelUpload();
                PhotoSendView.resetRequest();

                bundle = msg.getData();
                photoView.onUploadFailed(bundle);

                break;

            case 8:
                ((InnerMultiMediaActivity) (PhotoSendView.getActivity(photoView))).closeAndRelease();

                break;

            case 4:
                bundle = msg.getData();

                // Missing keys read as 0, so progress falls back to 0 of 0.
                long transferredLong = bundle.getLong("transferredSize");
                long allSizeLong = bundle.getLong("allSize");
                photoView.onUploadProgress(transferredLong, allSizeLong);

                break;

            case 6:

                PhotoSendView.openCamera(photoView);
                // Upload state 5 is recorded right after the camera is asked to open.
                PhotoSendView.setUploadState(photoView, 5);

                break;

            case 7:

                // The size is reset to 0 first, so a failed open or read leaves 0, which the check
                // below reports as error 2.
                PhotoSendView.setTransferred(photoView, 0);
                FileInputStream fis = null;
                try {
                    File file = new File(PhotoSendView.getFilePath(photoView));
                    fis = new FileInputStream(file);
                    // For a freshly opened file stream, available() normally gives the file's
                    // length in bytes.
                    PhotoSendView.setTransferred(photoView, fis.available());
                } catch (Exception e) {
                    PhotoSendView.setTransferred(photoView, 0);
                    e.printStackTrace();
                } finally {
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                    } catch (Exception e) {
                    }
                }

                // An empty or unreadable file stops here, before any preview or upload.
                if (PhotoSendView.getTransferred(photoView) <= 0) {
                    PhotoSendView.showError(photoView, 2);
                    break;
                }

                PhotoSendView.updateSizeTexts(photoView, PhotoSendView.getTransferred(photoView));

                // files larger than 51200 bytes go through the size popup first
                if (PhotoSendView.getTransferred(photoView) > 51200L) {
                    // For example, a 60000-byte file opens the popup and waits for a size choice.
                    PhotoSendView.showPopupFor(photoView);
                } else {
                    String fileName = PhotoSendView.getFileName(photoView);
                    String path = PhotoSendView.getFilePath(photoView);

                    photoView.serialNo = String.valueOf(System.currentTimeMillis());
                    // Small files are sent at their original path and full size, with a new
                    // millisecond-based serial number; the same path fills both path arguments.
                    PhotoSendView.sendUploadMessage(photoView, PhotoSendView.getTransferred(photoView),
                            new String(path), new String(path), new String(fileName), photoView.serialNo);
                }

                // The preview bitmap is loaded in both branches, after the upload or the popup has
                // been triggered.
                PhotoSendView.setBitmap(photoView, BitmapManager.getAppropriateBitmapFromFile(PhotoSendView
                        .getFilePath(photoView)));
                PhotoSendView.getPhotoImage(photoView).setImageBitmap(PhotoSendView.getBitmap(photoView));

                break;

            default:

        }
    }

}
