package unnamed;

import android.os.Handler;

import com.sohu.inputmethod.settings.internet.ThemeWidgetController;
import com.sohu.inputmethod.widget.ThemeWidgetProvider;

import java.util.ArrayList;

/**
 * Fetches the newest theme list for the widget off the main thread. ThemeWidgetController
 * downloads the list and its previews into themeWidgetDir; on success the parsed items become the
 * widget's items and the handler gets MSG_RETRIEVED (3) and then MSG_QUERY_INTERVAL (0) to draw
 * them, as a load from the cache does. Any other result sends MSG_FAILED_TO_QUERY (2).
 */
public final class ThemeLoadThread extends Thread {
    private ThemeWidgetProvider provider;

    public ThemeLoadThread(ThemeWidgetProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        ThemeWidgetController controller = ThemeWidgetProvider.setWidgetController(provider,
                new ThemeWidgetController(ThemeWidgetProvider.getContext(provider)));
        Handler handler = ThemeWidgetProvider.getHandler(provider);
        if (controller.updateThemes() == 7) {
            ArrayList items = ThemeWidgetProvider.getConnection(provider).loadParsedWordList();
            if (items != null) {
                ThemeWidgetProvider.setItems(items);
                handler.sendEmptyMessage(3);
                handler.sendEmptyMessage(0);
                return;
            }
        }
        handler.sendEmptyMessage(2);
    }
}
