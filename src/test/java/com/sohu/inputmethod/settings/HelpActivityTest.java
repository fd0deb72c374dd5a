package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void helpLoadsTheBundledPage() throws Exception {
        ImeHarness.registerIme(); // the usage statistics read the installed input methods' labels
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView view = help.findViewById(R.id.webView);
        assertEquals("file:///android_asset/help/SogouHelp.htm", shadowOf(view).getLastLoadedUrl());
        assertTrue(help.getAssets().open("help/SogouHelp.htm").available() > 0);
    }
}
