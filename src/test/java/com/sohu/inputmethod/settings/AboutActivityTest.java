package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.evrovan.inputmethod.luo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void fifthTapOnVersionShowsChannelId() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = about.findViewById(R.id.sogouinput_version);
        for (int i = 0; i < 4; i++) version.performClick();
        assertNull(ShadowToast.getLatestToast());
        version.performClick();
        assertEquals(about.getString(R.string.sogou_cid), ShadowToast.getTextOfLatestToast());
    }
}
