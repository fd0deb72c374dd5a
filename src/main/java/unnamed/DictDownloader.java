package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.BigramInfoActivity;

import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

/**
 * Starts a bigram dictionary download (request type 23, BigramDownloader) and reports its course
 * to the handler of BigramInfoActivity when one is given: 7 while it runs, 2 when the new
 * dictionary is in place, 6 when storage is short, 8 when the server cannot be reached and 5 for
 * any other failure. Without a handler the download runs in the background, and a dictionary it
 * puts in place is told of by a notification that opens BigramInfoActivity.
 */
public final class DictDownloader implements ForegroundWindowListener {

    private final Context context;
    private Handler handler;

    public DictDownloader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Queues the download behind the running requests. */
    public final void download() {
        BackgroundService.getInstance(context).addRequest(buildRequest());
    }

    /** Queues the download to run next. */
    public final void start() {
        BackgroundService.getInstance(context).insertRequest(buildRequest());
    }

    private Request buildRequest() {
        BigramDownloader downloader = new BigramDownloader(context, this);
        downloader.setForegroundListener(this);
        return Request.Builder.build(23, null, null, null, downloader, false);
    }

    private void post(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    @Override
    public final void onWorkStart() {
        post(7);
    }

    @Override
    public final void onResult(int result) {
        switch (result) {
        case 54:
            post(2);
            if (handler == null) {
                notifyInstalled();
            }
            break;
        case 100:
            post(6);
            break;
        case 101:
            post(8);
            break;
        default:
            post(5);
            break;
        }
    }

    /** Notification id 23, the request type of the download. */
    private void notifyInstalled() {
        Intent intent = new Intent(context, BigramInfoActivity.class)
                .setAction("com.sohu.inputmethod.settings.BigramInfoActivity.Notification")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 23, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String text = context.getString(R.string.dualistic_dict_installd_banner_text);
        Notification notification = new Notification(R.drawable.logo_ok, text, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, context.getString(R.string.dualistic_dict_title), text,
                pendingIntent);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(23, notification);
    }

    @Override
    public final void onStart2() {}

    @Override
    public final void onResume2() {}

    @Override
    public final void onSuspend() {}

    @Override
    public final void onComplete() {}
}
