package unnamed;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.NotificationStatus;
import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;
import com.sohu.inputmethod.multimedia.SogouMedia;
import com.sohu.inputmethod.multimedia.TransferService;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;
import com.sohu.inputmethod.sms.InboxSmsObserver;
import com.sohu.inputmethod.sms.SogouMessageItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Drives an MMS send on MmsSendThread's looper. Codes: 0 sends the next media, 3 adds a text
 * media, 4 writes the message, 5 reports the result and stops the looper, 6 resends one media.
 */
final class MmsSendHandler extends Handler
  {
    MmsSendHandler(MmsSendThread obj)
    {
      this.obj = obj;
      return;
    }

    @Override
    public final void handleMessage(Message message) {
      super.handleMessage(message);
      // Case 5 sets sending, so every message after it is ignored, including any still queued
      // before the looper quits.
      if (!obj.sending) {
        Bundle bundle = message.getData();
        int what = message.what;
        SogouMedia mediacache;
        Message message2;
        // Only the low 16 bits of what pick the step. Codes 1 and 2 do nothing.
        switch (what & 0xffff)
        {
        case 1:
        case 2:
        default:
          break;
        case 3:
          mediacache = (SogouMedia)bundle.getParcelable("sogouMedia");
          // textMedia is added to under mediaList's lock. If mediaList is already empty it goes
          // straight to step 4, otherwise step 0 sends the next media.
          synchronized (obj.mediaList)
          {
            obj.textMedia.add(mediacache);
            if (obj.mediaList.size() == 0)
              obj.handler.sendEmptyMessage(4);
            else
              obj.handler.sendEmptyMessage(0);
          }
          break;
        case 6:
          mediacache = (SogouMedia)bundle.getParcelable("sogouMedia");
          // The incoming bundle is reused, so the resend carries the same keys as the first send.
          Message message3 = obj.handler.obtainMessage();
          message3.setData(bundle);
          MmsSendThread.sendMedia(obj, mediacache, message3);
          break;
        case 4:
          // Headers are inserted first, and their URI and ContentValues are then used to update
          // the headers and insert the parts.
          obj.mediaList.clear();
          ContentValues contentvalues = new ContentValues();
          Uri uri = obj.insertMessageHeaders(obj.messageItem, contentvalues);
          MmsSendThread.insertAddresses(obj, obj.messageItem, uri, contentvalues);
          MmsSendThread mmssendthread = obj;
          SogouMessageItem sogoumessageitem = obj.messageItem;
          MmsSendThread.insertParts(mmssendthread, uri, obj.textMedia, contentvalues);
          obj.failedMedia.add(Integer.valueOf(obj.messageItem.getId()));
          if (obj.failedMedia.size() > 0)
          {
            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(obj.context);
            // Builds an id list such as "(12,15)" for ids 12 and 15. deleteCharAt drops the
            // trailing comma before the closing bracket.
            StringBuilder stringbuilder = new StringBuilder("(");
            Integer integer;
            for (Iterator iterator = obj.failedMedia.iterator(); iterator.hasNext(); stringbuilder.append(integer).append(","))
              integer = (Integer)iterator.next();

            stringbuilder.deleteCharAt(stringbuilder.length() - 1);
            stringbuilder.append(")");
            obj.contentResolver.delete(SmsUris.CONTENT_URI, (new StringBuilder("_id in ")).append(stringbuilder.toString()).toString(), null);
            // After the delete, the newest SMS id is stored under the
            // pref_last_sms_id_transfered_to_mms key.
            int latestSmsId = InboxSmsObserver.getLatestSmsId(obj.contentResolver);
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt(obj.context.getString(R.string.pref_last_sms_id_transfered_to_mms), latestSmsId);
            editor.commit();
          }
          UpgradeDictionary$StatisticsData.getInstance(obj.context).multimediaDownloadDoneTimes++;
          // Success is reported by posting step 5 with transfer_res true to this same handler.
          message3 = obtainMessage(5);
          bundle = new Bundle();
          bundle.putBoolean("transfer_res", true);
          message3.setData(bundle);
          message3.sendToTarget();
          break;
        case 5:
          // A missing bundle or key counts as success.
          boolean flag = true;
          if (bundle != null)
            flag = bundle.getBoolean("transfer_res", true);
          // Set before the result is handled, so no later message runs a step again.
          obj.sending = true;
          if (flag)
          {
            Uri smsUri = Uri.parse((new StringBuilder("smsto:")).append(obj.messageItem.getAddress()).toString());
            Intent intent = new Intent("com.sohu.inputmethod.sms.READDOWNLOADDIALOG");
            intent.setClass(obj.context, MultiMediaTransferReceiver.class);
            intent.putExtra("dataUri", smsUri);
            if (obj.resultHandler != null)
            {
              Message message4 = obj.resultHandler.obtainMessage(4);
              bundle = new Bundle();
              bundle.putString("uri", (new StringBuilder("smsto:")).append(obj.messageItem.getAddress()).toString());
              bundle.putString("msg", obj.context.getString(R.string.multimedia_download_done, new Object[] {
                TransferService.getContactsNameByNumber(obj.context, obj.messageItem.getAddress()), TransferService.getMediaTypeStringContent(obj.context, obj.partFlags)
              }));
              bundle.putString("serialno", obj.phoneNumber);
              message4.setData(bundle);
              message4.sendToTarget();
            }
            // 0x8000000 is FLAG_UPDATE_CURRENT: an existing matching PendingIntent gets this
            // intent's extras.
            PendingIntent pendingintent = PendingIntent.getBroadcast(obj.context, 0, intent, 0x8000000);
            Notification notification = new Notification(R.drawable.logo_ok, obj.context.getString(R.string.multimedia_download_done, new Object[] {
              TransferService.getContactsNameByNumber(obj.context, obj.messageItem.getAddress()), TransferService.getMediaTypeStringContent(obj.context, obj.partFlags)
            }), System.currentTimeMillis());
            // 0x10 is FLAG_AUTO_CANCEL, so tapping the notification removes it.
            notification.flags = 0x10 | notification.flags;
            notification.setLatestEventInfo(obj.context, obj.context.getString(R.string.multimedia_download_done_title), obj.context.getString(R.string.multimedia_download_done, new Object[] {
              TransferService.getContactsNameByNumber(obj.context, obj.messageItem.getAddress()), TransferService.getMediaTypeStringContent(obj.context, obj.partFlags)
            }), pendingintent);
            // 3 is DEFAULT_SOUND plus DEFAULT_VIBRATE.
            notification.defaults = 3;
            NotificationStatus.notifyNotification((NotificationManager)obj.context.getSystemService("notification"), obj.phoneNumber, 6, notification);
          } else
          if (obj.resultHandler != null)
            obj.resultHandler.obtainMessage(3).sendToTarget();
          // The finished transfer is reported, so TransferService starts the next one.
          Intent done = new Intent(obj.context, TransferService.class);
          done.putExtra("action", "com.sohu.inputmethod.multimedia.transferservice.cancel");
          done.putExtra("multimedia_serial_no", obj.phoneNumber);
          done.putExtra("transfer_res", flag);
          obj.context.startService(done);
          // Only this step quits the looper, so every send path must reach step 5.
          obj.looper.quit();
          break;
        case 0:
          // Takes the head of mediaList each time. When none are left, step 4 writes the message.
          if (obj.mediaList.size() > 0)
          {
            SogouMedia mediacache1 = (SogouMedia)obj.mediaList.remove(0);
            Message message1 = obj.handler.obtainMessage();
            bundle = new Bundle();
            bundle.putString("multimedia_serial_no", obj.phoneNumber);
            bundle.putString("multimedia_sender", obj.contactName);
            bundle.putLong("media_list_size", obj.threadId);
            bundle.putInt("multimedia_type", obj.partFlags);
            bundle.putParcelable("sogouMedia", mediacache1);
            bundle.putParcelable("sogoumessage_item", obj.messageItem);
            // A copy, so later changes to attachments do not alter this bundle.
            bundle.putParcelableArrayList("sogoumedia_list", new ArrayList(obj.attachments));
            message1.setData(bundle);
            MmsSendThread.sendMedia(obj, mediacache1, message1);
            if (obj.resultHandler != null)
            {
              // resultHandler gets code 2 with the media type in arg1.
              message2 = obj.resultHandler.obtainMessage(2, mediacache1.type, 0);
              message2.sendToTarget();
            }
          } else
          {
            obj.handler.sendEmptyMessage(4);
          }
          break;
        }
      }
    }

    private MmsSendThread obj;
  }
