package com.sohu.inputmethod.platform;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.evrovan.inputmethod.luo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The plug-in popup lists the built-in entries, the saved plug-ins and "add"; a plug-in is
 * started through the transfer screen, "add" opens the plug-in list.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformEntryActivityTest {

    @Test
    public void savedPluginAndAddEntry() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo joke = new PackageInfo();
        joke.packageName = "com.example.joke";
        joke.applicationInfo = new ApplicationInfo();
        joke.applicationInfo.packageName = joke.packageName;
        Shadows.shadowOf(context.getPackageManager()).installPackage(joke);
        PlatformAppInfoManager.getInstance(context).addPackage("com.example.joke");

        PlatformEntryActivity activity = Robolectric.buildActivity(PlatformEntryActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.platform_grid);
        // voice, picture, the saved plug-in, add
        assertEquals(4, grid.getAdapter().getCount());

        grid.performItemClick(null, 2, 2);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlatformTransferActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("transferType", -1));
        assertEquals("com.example.joke", started.getStringExtra("packageName"));

        activity = Robolectric.buildActivity(PlatformEntryActivity.class).setup().get();
        grid = (GridView) activity.findViewById(R.id.platform_grid);
        grid.performItemClick(null, 3, 3);
        started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlatformAppDownloadActivity.class.getName(), started.getComponent().getClassName());
    }
}
