package com.evrovan.inputmethod.luo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class SogouIMETabActivityTest {

    // The tab host opens on the theme tab, an intent's select_tab switches tabs, and tapping a
    // tab switches back.
    @Test
    public void switchesTabs() {
        ImeHarness.registerIme();
        ActivityController<SogouIMETabActivity> controller =
                Robolectric.buildActivity(SogouIMETabActivity.class).setup();
        SogouIMETabActivity activity = controller.get();
        ViewGroup shown = activity.findViewById(R.id.show_layout);
        assertEquals(0, SogouIMETabActivity.getCurrentTab(activity));
        assertNotNull(SogouIMETabActivity.getThemeManager(activity));
        assertEquals(1, shown.getChildCount());
        View themeView = shown.getChildAt(0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SogouIMETabActivity.class);
        intent.putExtra("select_tab", 2);
        controller.pause().newIntent(intent).resume();
        ShadowLooper.idleMainLooper();
        assertEquals(2, SogouIMETabActivity.getCurrentTab(activity));
        assertEquals(1, shown.getChildCount());
        assertSame(SogouIMETabActivity.getCellDictManager(activity).contentView, shown.getChildAt(0));

        View themeTab = activity.findViewById(R.id.tab_layout).findViewById(0);
        assertTrue(themeTab.performClick());
        assertEquals(0, SogouIMETabActivity.getCurrentTab(activity));
        assertSame(themeView, shown.getChildAt(0));
        assertTrue(themeTab.isSelected());
    }

    // With no switch from the server, the recommended-apps tab shows and a tap opens it.
    @Test
    public void recommendedAppsTabShows() {
        ImeHarness.registerIme();
        SogouIMETabActivity activity = Robolectric.buildActivity(SogouIMETabActivity.class).setup().get();
        View tab = activity.findViewById(R.id.tab_layout).findViewById(3);
        assertEquals(View.VISIBLE, tab.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_app_recommend_line).getVisibility());
        assertTrue(tab.performClick());
        assertEquals(3, SogouIMETabActivity.getCurrentTab(activity));
        ViewGroup shown = activity.findViewById(R.id.show_layout);
        assertNotNull(shown.getChildAt(0).findViewById(R.id.app_recommend_main_container));
    }
}
