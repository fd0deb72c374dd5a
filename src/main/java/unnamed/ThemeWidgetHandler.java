package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sohu.inputmethod.widget.ThemeWidgetProvider;

/**
 * Messages of the theme widget (see ThemeWidgetProvider). The widget is redrawn by broadcasts to
 * the provider, because each broadcast gets a new provider object:
 * <ul>
 * <li>0 MSG_QUERY_INTERVAL: draw the next set (skinwidget.update); updateWidget posts it again an
 * hour later.
 * <li>1 MSG_QUERY: too few previews are cached; load again from the server, at most twice in a
 * row, then report the failure.
 * <li>2 MSG_FAILED_TO_QUERY: show the notice with its retry action.
 * <li>3 MSG_RETRIEVED: the items are loaded; the notice is hidden, or shown when the list is
 * empty. The retry count starts over only after a failure was shown, so a list whose previews
 * never arrive cannot reload without end.
 * </ul>
 */
public final class ThemeWidgetHandler extends Handler {
    private ThemeWidgetProvider provider;

    public ThemeWidgetHandler(ThemeWidgetProvider provider) {
        super(Looper.getMainLooper());
        this.provider = provider;
    }

    @Override
    public final void handleMessage(Message message) {
        Context context = ThemeWidgetProvider.getContext(provider);
        if (context == null) {
            return;
        }
        switch (message.what) {
            case 0:
                send(context, "com.sohu.inputmethod.skinwidget.update");
                break;
            case 1:
                if (ThemeWidgetProvider.decrementPendingCount() > 0) {
                    ThemeWidgetProvider.refreshFrom(provider, true);
                } else {
                    ThemeWidgetProvider.resetCount();
                    sendEmptyMessage(2);
                }
                break;
            case 2:
                send(context, "com.sohu.inputmethod.skinwidget.click.NOTICE.1");
                break;
            case 3:
                if (ThemeWidgetProvider.getItems() == null || ThemeWidgetProvider.getItems().isEmpty()) {
                    removeMessages(0);
                    sendEmptyMessage(2);
                } else {
                    send(context, "com.sohu.inputmethod.skinwidget.click.NOTICE.0");
                }
                break;
            default:
                break;
        }
    }

    private static void send(Context context, String action) {
        Intent intent = new Intent(context, ThemeWidgetProvider.class);
        intent.setAction(action);
        context.sendBroadcast(intent);
    }
}
