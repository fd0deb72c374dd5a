/*
 * Runs a short-lived looper thread that collects the URLs of a message's media attachments,
 * records which media kinds are present, and submits a size query to BackgroundService. The result
 * comes back through MediaTransferHandler on this thread's looper. That handler reads the
 * package-private fields and either calls retryTransfer or notifies the user. Whenever no query is
 * submitted, the looper is quit before Looper.loop, so the thread ends at once.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.internet.Request.Builder;
import com.sohu.inputmethod.internet.Request.NotifyListener;
import com.sohu.inputmethod.multimedia.SogouMedia;
import com.sohu.inputmethod.multimedia.TransferService;
import com.sohu.inputmethod.sms.SogouMessageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 查询彩信中多媒体附件的大小，再根据网络设置决定直接发送或通知用户的线程
 */
public final class MediaTransferThread extends Thread implements Request.NotifyListener {
  
  /**
   * The package-private fields are read by MediaTransferHandler, and mediaSize is filled in by it
   * from the query result.
   */
  Context context;
  private NotificationManager notificationManager;
  String serialNo;
  SogouMessageItem messageItem;
  List mediaList;
  private Handler handler;
  /**
   * Bit mask of media kinds: bit 0 for type 1, bit 1 for type 2, bit 2 for type 3.
   */
  int mediaType = 0;
  long mediaSize = 0;
  public MediaTransferThread(Context context, String serialNo, SogouMessageItem item, List list) {
    this.context = context;
    notificationManager =
        (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    this.serialNo = serialNo;
    messageItem = item;
    mediaList = list;
  }
  
  /*
   * (non-Javadoc)
   * @see java.lang.Thread#run()
   * 
   * 收集附件地址并提交大小查询请求，查询结果由本线程的消息循环处理
   */
  @Override
  public final void run() {
    super.run();
    // The looper must be prepared before the handler is created, so that the handler, and the
    // query reply, are bound to this thread.
    Looper.prepare();
    handler = new MediaTransferHandler(this);
    if (messageItem != null && mediaList != null && serialNo != null && context != null) {
      List urlList = new ArrayList();
      Iterator iterator = mediaList.iterator();
      while (iterator.hasNext()) {
        SogouMedia media = (SogouMedia)iterator.next();
        // Type 0 entries are skipped entirely. Every other type adds its URL, and types 1 to 3
        // also set a bit; for example, types 1 and 3 give mediaType 5.
        switch (media.type) {
        case 0:
          continue;
        case 1:
          mediaType |= 1 << 0;
          break;
        case 2:
          mediaType |= 1 << 1;
          break;
        case 3:
          mediaType |= 1 << 2;
          break;
        default:
          break;
        }
        
        urlList.add(media.url);
      }
      if (urlList.size() == 0) {
        Looper.myLooper().quit();
      } else {
        String sn =
            serialNo;
        // The message from this thread's handler is given to MmsPartSizeQuerier;
        // MediaTransferHandler acts on it only if it arrives with what 1.
        Message message = handler.obtainMessage();
        Request request =
            Request.Builder.build(176,
                null, 
                null,
                null,
                new MmsPartSizeQuerier(context, urlList, message),
                null,
                this,
                false);

        // No request is queued while BackgroundService reports running request type 5, and the
        // thread then just ends.
        if (BackgroundService.getInstance(context).getRunningRequestType() != 5) {
          request.setReady(true);
          BackgroundService.getInstance(context).addRequest(request);
        } else {
          Looper.myLooper().quit();
        }
      }
    } else {
      Looper.myLooper().quit();
    }
    Looper.loop();
  }
  
  final void retryTransfer() {
    // Clears the notification tagged serialNo with id 4, then hands the send to TransferService.
    // mediaList must be an ArrayList or the cast throws.
    notificationManager.cancel(serialNo, 4);
    Intent intent = new Intent(context, TransferService.class);
    intent.putExtra("action", "com.sohu.inputmethod.multimedia.transferservice.add");
    intent.putExtra("multimedia_serial_no", serialNo);
    intent.putExtra("sogoumessage_item", messageItem);
    intent.putParcelableArrayListExtra("sogoumedia_list", (ArrayList)mediaList);
    intent.putExtra("media_list_size", mediaSize);
    context.startService(intent);
  }
  
  /**
   * Request changes are ignored; the outcome arrives through the handler message.
   */
  @Override
  public final void onRequestChanged(Request req){}
}
