/*
 * Runs on the looper of a MediaTransferThread and receives the attachment size query result as a
 * what 1 message. It stores the size on the thread. When the network and settings allow automatic
 * transfer, it hands the send straight to TransferService through retryTransfer. Otherwise it
 * broadcasts a new-message notice and a sound/vibrate request to MultiMediaTransferReceiver. Every
 * what 1 path ends by quitting the looper, which lets the thread's Looper.loop return and the
 * thread finish.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;
import com.sohu.inputmethod.multimedia.TransferService;
import com.sohu.inputmethod.settings.SettingManager;

import java.util.ArrayList;

/**
 * 多媒体传输线程中使用的Handler
 */
final class MediaTransferHandler extends Handler {
  
  private MediaTransferThread transferThread;
  MediaTransferHandler(MediaTransferThread thread) {
    transferThread = thread;
  }

  /*
   * (non-Javadoc)
   * @see android.os.Handler#handleMessage(android.os.Message)
   * 
   * 处理附件大小的查询结果：满足自动传输条件时直接发送，
   * 否则广播新消息和声音振动提醒，最后结束消息循环
   */
  @SuppressWarnings("unchecked")
  @Override
  public final void handleMessage(Message message) {
    super.handleMessage(message);
    switch (message.what) {
    case 1:
      // A missing MMS_PART_SIZE reads as 0, which passes any positive mobile size limit.
      transferThread.mediaSize = message.getData().getLong("MMS_PART_SIZE", 0);

      boolean isOpenWifiTransfer = SettingManager.getInstance(transferThread.context).isWifiTransferEnabled();
      boolean isOpenMobileTransfer = SettingManager.getInstance(transferThread.context).isMobileTransferEnabled();
      long mediaSizeLimit = SettingManager.getInstance(transferThread.context).getMobileTransferSizeLimit();

      ConnectivityManager conn = (ConnectivityManager)transferThread.context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo na = conn.getActiveNetworkInfo();
      // Automatic transfer needs an active network in CONNECTED state; otherwise the code falls
      // through to the notification broadcasts.
      if (na != null && na.getState() != null
          && na.getState().equals(NetworkInfo.State.CONNECTED)) {
        if (isOpenWifiTransfer && na.getType() == ConnectivityManager.TYPE_WIFI) {
          transferThread.retryTransfer();
          // retryTransfer hands the send to TransferService, so quitting this looper ends only the
          // query thread.
          Looper.myLooper().quit();
          return;
        } else if (isOpenMobileTransfer
            && na.getType() == ConnectivityManager.TYPE_MOBILE) {
          // A negative limit means no limit; otherwise the size must be strictly below it. For
          // example, a limit of 300000 lets 299999 through but not 300000.
          if (mediaSizeLimit < 0 || transferThread.mediaSize < mediaSizeLimit) {
            transferThread.retryTransfer();
            Looper.myLooper().quit();
            return;
          }
        }

      }

      TransferService.getContactsNameByNumber(transferThread.context,
          transferThread.messageItem.getAddress());

      // Carries the serial number, size, media type bitmask, the sender name resolved from the
      // message address, the message item and the media list; the media list must be an ArrayList
      // for the cast to succeed.
      Intent midea =
          new Intent(transferThread.context, MultiMediaTransferReceiver.class);
      midea.setAction("com.sohu.inputmethod.sms.new");
      midea.putExtra("multimedia_serial_no", transferThread.serialNo);
      midea.putExtra("media_list_size", transferThread.mediaSize);
      midea.putExtra("multimedia_type", transferThread.mediaType);
      midea.putExtra("multimedia_sender", TransferService.getContactsNameByNumber(transferThread.context,
          transferThread.messageItem.getAddress()));
      midea.putExtra("sogoumessage_item", transferThread.messageItem);
      midea.putParcelableArrayListExtra("sogoumedia_list", (ArrayList)transferThread.mediaList);
      transferThread.context.sendBroadcast(midea);

      Intent sound =
          new Intent(transferThread.context, MultiMediaTransferReceiver.class);
      sound.setAction("com.sohu.inputmethod.sms.soundvibrate");
      transferThread.context.sendBroadcast(sound);
      Looper.myLooper().quit();

      break;
    default:
      break;
    }
  }
}
