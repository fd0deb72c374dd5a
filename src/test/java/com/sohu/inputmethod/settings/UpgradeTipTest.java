package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.evrovan.inputmethod.luo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTipTest {

    @Test
    public void anyBroadcastShowsTheUpgradeToast() {
        Context context = RuntimeEnvironment.getApplication();
        new UpgradeTip().onReceive(context, new Intent("any.action"));
        assertEquals(context.getString(R.string.msg_upgrade_tip), ShadowToast.getTextOfLatestToast());
    }
}
