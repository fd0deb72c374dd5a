package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMETabActivity;
import com.sohu.inputmethod.engine.IMEInterface;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** The cell-dictionary tab on a 480x800 screen, and a .scel opened while the tab runs. */
@RunWith(RobolectricTestRunner.class)
public class CellDictTabScreenTest {

    private static final File SCEL_DIR = new File("/sdcard/sogou/scel");
    private static final File DOWNLOAD_DIR = new File("/sdcard/sogou/test_download_f");

    private ActivityController<SogouIMETabActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CellDictManagerTabTest.clear(SCEL_DIR);
        CellDictManagerTabTest.clear(DOWNLOAD_DIR);
        IMEInterface.releaseInstance();
    }

    @Test
    public void listFillsTheTabAndAScelOpenedWhileItRunsIsBuilt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Environment.releaseInstance();
        Environment.initInstance(app);
        ImeHarness.registerIme();
        for (File f : SCEL_DIR.listFiles() != null ? SCEL_DIR.listFiles() : new File[0]) {
            f.delete();
        }
        CellDictManagerTabTest.scel(SCEL_DIR, "tv.scel", "# name: 影视词库\nlang'ya'bang 琅琊榜\n");
        controller = Robolectric.buildActivity(SogouIMETabActivity.class,
                new Intent(app, SogouIMETabActivity.class).putExtra("select_tab", 2)).setup();
        SogouIMETabActivity activity = controller.get();
        CellDictManagerTab tab = SogouIMETabActivity.getCellDictManager(activity);
        CellDictManagerTabTest.settle(tab);

        // the screen: the list and its controls have room
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertTrue(tab.cellListView.getHeight() > 100);
        assertTrue(tab.controlView.getHeight() > 0);
        ViewGroup bigramRow = tab.contentView.findViewById(R.id.dualistic_layout);
        assertEquals(app.getString(R.string.dualistic_dict_title), ((TextView) bigramRow.getChildAt(0)).getText().toString());

        // a .scel file opened from a file manager while the tab runs
        File source = CellDictManagerTabTest.scel(DOWNLOAD_DIR, "poem.scel", "# name: 诗词\nchuang'qian 床前\n");
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(source)).putExtra("select_tab", 2)
                .putExtra("install_celldict", true);
        controller.pause().newIntent(open).resume();
        CellDictManagerTabTest.settle(tab);
        assertTrue(new File(SCEL_DIR, "poem.scel").exists());
        assertEquals("poem;", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.pref_cell_installed), null));
        String bin = new String(Files.readAllBytes(new File(Environment.dictDir, "sgim_cell.bin").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(bin, bin.contains("床前"));
        assertEquals(2, tab.displayList.size());
    }
}
