/*
 * Sends one outgoing multimedia message from its own looper thread. run() splits the attachment
 * list into text items and other media, records a bit for each media kind in partFlags, posts
 * message 0 to an MmsSendHandler and then loops. The static helpers write rows through the
 * ContentResolver: a message header row, its address rows, and its part rows, which are one per
 * media item plus a generated SMIL layout part. sendMedia queues a network request built around a
 * MediaWorkProcess that holds the caller's result handler. The looper field is only set inside
 * run(), so sendMedia and its quit path depend on the thread having started first.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.internet.Request.Builder;
import com.sohu.inputmethod.internet.Request.NotifyListener;
import com.sohu.inputmethod.mms.dom.smil.parser.SmilXmlSerializer;
import com.sohu.inputmethod.multimedia.SogouMedia;
import com.sohu.inputmethod.multimedia.TransferService;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import com.sohu.inputmethod.sms.SmilHelper;
import com.sohu.inputmethod.sms.SogouMessageItem;
import com.sohu.inputmethod.sms.SogouPduHeaders;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.smil.SMILDocument;

public final class MmsSendThread extends Thread implements Request.NotifyListener {

    Context context;
    ContentResolver contentResolver;
    TelephonyManager telephonyManager;
    
    public String phoneNumber;
    String contactName;
    long threadId;
    /**
     * Bit set of the non-text media kinds seen in run(): type 1 sets bit 1, type 2 sets bit 2 and
     * type 3 sets bit 4. For example, a type-1 item plus a type-3 item give 5.
     */
    int partFlags;
    
    public Handler handler;
    /**
     * Handler supplied by the creator; sendMedia passes it into each MediaWorkProcess it builds.
     */
    Handler resultHandler;
    /**
     * Assigned in run(), so it is null until the thread has started.
     */
    Looper looper;
    public boolean sending;

    SogouMessageItem messageItem;
    /**
     * The caller's mixed list, which run() splits into textMedia (type 0) and mediaList (every
     * other type).
     */
    List attachments;
    /**
     * Created in run() only when a message and attachments are present.
     */
    List mediaList;
    List textMedia;
    ArrayList failedMedia;

    /**
     * Writes one part row per media item under <message id>/part, then a SMIL part for the same
     * list. Text items (type 0) carry their body inline. Other items get a second update that adds
     * the _data file path to the row just inserted.
     */
    static void insertParts(MmsSendThread thread, Uri messageUri, List list, ContentValues values) {
        // The shared ContentValues may still hold the caller's entries, so it is emptied before
        // use.
        values.clear();
        int messageId = (int) ContentUris.parseId(messageUri);
        Uri partUri = Uri.withAppendedPath(MmsUris.CONTENT_URI, messageId + "/part");
        for (SogouMedia media : (List<SogouMedia>) list) {
            values.clear();
            values.put("ct", media.mimeType);
            // Every media part is inserted with seq 0; only the SMIL part below uses -1.
            values.put("seq", Integer.valueOf(0));
            // The content id is the file name wrapped in angle brackets; for example, fileName
            // photo gives <photo>.
            values.put("cid", "<" + media.fileName + ">");
            values.put("cl", media.getFileNameWithExtension());
            values.put("name", media.getFileNameWithExtension());
            if (media.type == 0) {
                values.put("text", media.body);
                values.put("chset", Integer.valueOf(106));
            }
            Uri insertedPart = thread.contentResolver.insert(partUri, values);
            // Non-text parts are inserted first without the file path, then updated through the
            // URI returned by insert with _data added.
            if (media.type != 0) {
                values.clear();
                values.put("_data", media.filePath);
                values.put("ct", media.mimeType);
                values.put("cid", "<" + media.fileName + ">");
                values.put("cl", media.getFileNameWithExtension());
                values.put("name", media.getFileNameWithExtension());
                thread.contentResolver.update(insertedPart, values, null, null);
            }
        }
        // SMIL layout part
        values.clear();
        values.put("ct", "application/smil");
        values.put("seq", Integer.valueOf(-1));
        // The SMIL layout is built from the same list, so it covers the text items as well as the
        // file parts.
        SMILDocument document = SmilHelper.createSmilDocument(list);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        SmilXmlSerializer.serialize(document, stream);
        // toString() decodes the serialized bytes with the platform default charset.
        String smil = stream.toString();
        values.put("name", "smil.xml");
        values.put("cl", "smil.xml");
        values.put("cid", "<smil>");
        values.put("text", smil);
        thread.contentResolver.insert(partUri, values);
    }

    /**
     * Builds a request of type 176 whose work is done by a MediaWorkProcess holding this media
     * item, the triggering message and the caller's result handler. This thread is registered as
     * the request's listener.
     */
    static void sendMedia(MmsSendThread thread, SogouMedia media, Message message) {
        Request request = Request.Builder.build(176, null, null, null,
                new MediaWorkProcess(thread.context, media, message, thread.resultHandler), null, thread, false);
        // The request is enqueued only when the service state is not 5. Otherwise it is not sent
        // and the thread's looper is quit, since no reply will come.
        if (BackgroundService.getInstance(thread.context).getRunningRequestType() != 5) {
            // The request is marked ready before it is handed to the shared BackgroundService
            // queue.
            request.setReady(true);
            BackgroundService.getInstance(thread.context).addRequest(request);
        } else {
            // Quitting makes Looper.loop() in run() return, which ends the thread.
            thread.looper.quit();
        }
    }

    /**
     * Adds two address rows under <message id>/addr: the recipient taken from the message item
     * with type 137, and this device's line-1 number with type 151.
     */
    static void insertAddresses(MmsSendThread thread, SogouMessageItem item, Uri messageUri, ContentValues values) {
        int messageId = (int) ContentUris.parseId(messageUri);
        values.clear();
        Uri addressUri = Uri.withAppendedPath(MmsUris.CONTENT_URI, messageId + "/addr");
        values.put("charset", Integer.valueOf(106));
        values.put("type", Integer.valueOf(137));
        values.put("address", item.getAddress());
        thread.contentResolver.insert(addressUri, values);
        values.clear();
        values.put("charset", Integer.valueOf(106));
        values.put("type", Integer.valueOf(151));
        // getLine1Number() can return null when the number is unknown; the row is inserted either
        // way.
        values.put("address", thread.telephonyManager.getLine1Number());
        thread.contentResolver.insert(addressUri, values);
    }

    /**
     * Only stores the inputs and looks up the recipient's contact name; no sending starts until
     * start() runs run() on the new thread. The lookup runs on the calling thread and calls
     * messageItem.getAddress(), so messageItem must be non-null here even though run() checks it.
     */
    public MmsSendThread(Context context, TelephonyManager telephonyManager, String phoneNumber,
            SogouMessageItem messageItem, List list, long threadId, Handler handler) {
        partFlags = 0;
        this.threadId = threadId;
        this.context = context;
        contentResolver = context.getContentResolver();
        this.telephonyManager = telephonyManager;
        this.phoneNumber = phoneNumber;
        this.messageItem = messageItem;
        attachments = list;
        contactName = TransferService.getContactsNameByNumber(this.context, this.messageItem.getAddress());
        textMedia = new ArrayList();
        failedMedia = new ArrayList();
        sending = false;
        resultHandler = handler;
    }

    @Override
    public void run() {
        super.run();
        // Looper.prepare() gives this thread its own message queue, so the MmsSendHandler created
        // next is bound to this thread rather than to the creator.
        Looper.prepare();
        looper = Looper.myLooper();
        if (looper != null) {
            handler = new MmsSendHandler(this);
            // With no message or no attachments there is nothing to send, so the looper is quit at
            // once and loop() returns immediately.
            if (messageItem != null && attachments != null) {
                mediaList = new ArrayList();
                Iterator iterator = attachments.iterator();
                // Walks every attachment. Text items are set aside in textMedia and skip the flag
                // switch; all others end up in mediaList.
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    SogouMedia media = (SogouMedia) iterator.next();
                    if (media.type == 0) {
                        textMedia.add(media);
                        continue;
                    }
                    switch (media.type) {
                        case 1:
                            partFlags |= 1;
                            break;

                        case 2:
                            partFlags |= 2;
                            break;

                        case 3:
                            partFlags |= 4;
                            break;

                        // Types other than 1, 2 and 3 still go into mediaList but add no flag bit.
                        default:
                            break;
                    }
                    mediaList.add(media);

                } while (true);
                
                // Message 0 starts the send steps inside the handler, which only processes it once
                // Looper.loop() below is running.
                handler.sendEmptyMessage(0);
                
                // Counts the send attempt in the shared statistics before any part has been sent.
                UpgradeDictionary$StatisticsData.getInstance(context).mmsSendCount++;
            } else {

                looper.quit();
            }
            // Blocks here, dispatching handler messages, until the looper is quit.
            Looper.loop();
        }
    }

    /**
     * Inserts the message header row and returns its URI, which insertAddresses and insertParts
     * parse for the message id. The date is stored in seconds. The transaction id is T followed by
     * the current millisecond time in hex, so 255 ms gives Tff.
     */
    final Uri insertMessageHeaders(SogouMessageItem messageItem, ContentValues values) {
        values.clear();
        try {
            // The subject's bytes in the platform default charset are reinterpreted as ISO-8859-1
            // characters. If that conversion throws, the sub column is left out and the insert
            // still proceeds.
            values.put("sub",
                    new String(context.getString(R.string.multimedia_subject).getBytes(), "iso-8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        values.put("sub_cs", Integer.valueOf(106));
        values.put("m_type", Integer.valueOf(132));
        values.put("ct_t", "application/vnd.wap.multipart.related");
        values.put("date", Long.valueOf(System.currentTimeMillis() / 1000));
        values.put("m_cls", "personal");
        values.put("pri", Integer.valueOf(129));
        values.put("tr_id",
                SogouPduHeaders.toIsoString(("T" + Long.toHexString(System.currentTimeMillis())).getBytes()));

        // The thread id comes from the message item, not from the threadId field passed to the
        // constructor.
        values.put("thread_id", Integer.valueOf(messageItem.getThreadId()));
        values.put("d_rpt", Integer.valueOf(129));
        return contentResolver.insert(MmsInboxUris.INBOX_URI, values);
    }

    /**
     * Required by NotifyListener; request change notifications are ignored.
     */
    @Override
    public void onRequestChanged(Request request) {
    }


}
