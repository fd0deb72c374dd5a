package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.sohu.inputmethod.widget.ThemeWidgetProvider;

import java.util.TimerTask;

/**
 * Ends a widget tap: five seconds after the theme name replaced the preview image, the name is
 * hidden and the image shown again on every widget instance.
 */
public final class RestoreImageTask extends TimerTask {
    private RemoteViews views;
    private int textId;
    private int imageId;
    private Context context;

    public RestoreImageTask(RemoteViews views, int textId, int imageId, Context context) {
        this.views = views;
        this.textId = textId;
        this.imageId = imageId;
        this.context = context;
    }

    @Override
    public final void run() {
        views.setViewVisibility(textId, View.GONE);
        views.setViewVisibility(imageId, View.VISIBLE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName currentWidget = new ComponentName(context, ThemeWidgetProvider.class);
        appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(currentWidget), views);
    }
}
