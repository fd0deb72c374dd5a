package com.sohu.inputmethod.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;


import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeWidgetProviderTest {

    // The widget shows the newest themes from the server, the "change" action shows the next
    // set, a tap on a picture shows its name, and retry loads the list again.
    @Test
    public void widgetShowsNewestThemes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImeHarness.registerIme();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(NetWorkSettingInfoManager.PREF_SERVER_BASE, LocalServer.start().getBase()).commit();
        ImeHarness.awaitCollector(Robolectric.buildService(SogouIME.class).create().get());
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(ThemeWidgetProvider.class, R.layout.theme_widget_layout_high);

        assertEquals("sample", waitForTip(widgets, id, "sample"));

        send(app, "com.sohu.inputmethod.skinwidget.update");
        assertEquals("sample2", waitForTip(widgets, id, "sample2"));

        send(app, "com.sohu.inputmethod.skinwidget.click.IMAGEVIEW." + R.id.high_image11);
        View view = widgets.getViewFor(id);
        assertEquals(View.GONE, view.findViewById(R.id.high_image11).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.high_left1).getVisibility());

        // retry drops the cached list and loads it again; the redraw goes on with the next set
        send(app, "com.sohu.inputmethod.skinwidget.retryloading");
        assertEquals("sample3", waitForTip(widgets, id, "sample3"));
    }

    private static void send(Application app, String action) {
        Intent intent = new Intent(app, ThemeWidgetProvider.class);
        intent.setAction(action);
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /** Lets the load thread and the widget's messages run until the first name shows want. */
    private static String waitForTip(ShadowAppWidgetManager widgets, int id, String want)
            throws InterruptedException {
        String text = "";
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            TextView tip = widgets.getViewFor(id).findViewById(R.id.high_left_tip1);
            text = String.valueOf(tip.getText());
            if (text.equals(want)) {
                break;
            }
            Thread.sleep(50);
        }
        return text;
    }
}
