/*
 * Drives a transfer progress AlertDialog from messages on the handler's looper, updating a SeekBar
 * used as the progress bar and a status TextView. The messages take the dialog from showing
 * progress and the kind of media being downloaded to either dismissal or a final result screen. On
 * that screen the OK button hands the result bundle to OpenTransferLinkClickListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;

import java.lang.reflect.Field;

/**
 * 传输进度对话框的Handler
 */
public final class TransferProgressHandler extends Handler {
  
  /**
   * receiver and dialog are package-private so OpenTransferLinkClickListener can dismiss the
   * dialog and reach the receiver's context and notification manager.
   */
  final MultiMediaTransferReceiver receiver;
  final AlertDialog dialog;
  private SeekBar progressBar;
  private TextView statusText;
  public TransferProgressHandler(MultiMediaTransferReceiver multiMediaTransferReceiver,
      AlertDialog alertDialog, SeekBar seekBar, TextView textView) {
    receiver = multiMediaTransferReceiver;
    dialog = alertDialog;
    progressBar = seekBar;
    statusText = textView;
  }
  
  /*
   * (non-Javadoc)
   * @see android.os.Handler#handleMessage(android.os.Message)
   * 用于处理MultiMediaTransferReceiver的五种消息
   * 0.保持对话框显示状态
   * 1.更新进度消息
   * 2.更新状态文本消息
   * 3.消除对话框消息
   * 4.显示结果信息消息
   */
  @SuppressWarnings("unused")
  @Override
  public final void handleMessage(Message message) {
    super.handleMessage(message);
    Bundle bundle = null;
    switch (message.what) {
    case 0:
      try {
        //获取对话框类的父类成员mShowing，并设置为显示状态
        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        field.setAccessible(true);
        field.set(dialog, Boolean.valueOf(true));
      } catch (Exception e) {
        e.printStackTrace();
      }
      break;
    case 1:
      {
        //更新进度条，到达100%时仍显示99%
        bundle = message.getData();
        long transferred = bundle.getLong("transferredSize");
        long allSize = bundle.getLong("allSize");
        // The product is computed as a long before the cast, so 512 of 1024 gives 50. An allSize
        // of 0 gives 0 instead of dividing by zero.
        int percentage = (int) (allSize == 0 ? 0 : transferred * 100 / allSize);
        progressBar.setProgress(percentage == 100 ? percentage - 1 : percentage);
      }
      break;
    case 2:
      {
        //更新“正在下载...”文本
        String obj = null;
        // arg1 picks the media label: 1 for image, 2 for audio, 3 for video. Any other value
        // returns without changing the text.
        switch (message.arg1) {
        case 1:
          obj = MultiMediaTransferReceiver.getContext(receiver).getString(R.string.mutlimedia_image_cn);
          break;
        case 2:
          obj = MultiMediaTransferReceiver.getContext(receiver).getString(R.string.mutlimedia_audio_cn);
          break;
        case 3:
          obj = MultiMediaTransferReceiver.getContext(receiver).getString(R.string.mutlimedia_video_cn);
          break;
        default:
          return;
        }
        statusText.setText(MultiMediaTransferReceiver.getContext(receiver).getString(R.string.multimedia_downloading_tip,
            obj));
      }
      break;
    case 3:
      // Dismisses the dialog and then clears the receiver's progress dialog, the same order
      // DismissDialogClickListener uses.
      dialog.dismiss();
      MultiMediaTransferReceiver.clearProgressDialog();
      break;
    case 4:
      {
        //显示结果信息，隐藏进度条和取消按钮
        bundle = message.getData();
        String str = bundle.getString("msg");
        statusText.setText(str);
        progressBar.setVisibility(View.GONE);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            .setVisibility(View.GONE);
        // The positive button is relabelled OK. The whole message bundle is handed on, and
        // OpenTransferLinkClickListener reads its serialno and uri strings.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setText(android.R.string.ok);
        //点击确定，消除通知栏消息，销毁对话框，并打开链接
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setOnClickListener(new OpenTransferLinkClickListener(this, bundle));
      }
      break;
    default:
      break;
    }
  }

}
