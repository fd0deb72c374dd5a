package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMETabActivity;
import com.sohu.inputmethod.engine.IMEInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.ImeConfig;

/** The cell dictionary tab of SogouIMETabActivity, with .scel files under /sdcard/sogou/scel. */
@RunWith(RobolectricTestRunner.class)
public class CellDictManagerTabTest {

    private static final File SCEL_DIR = new File("/sdcard/sogou/scel");
    private static final File DOWNLOAD_DIR = new File("/sdcard/sogou/test_download");

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<SogouIMETabActivity> controller;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Environment.releaseInstance();
        Environment.initInstance(app);
        // the statistics read the installed input methods' labels
        ImeHarness.registerIme();
        clear(SCEL_DIR);
        clear(DOWNLOAD_DIR);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        clear(SCEL_DIR);
        clear(DOWNLOAD_DIR);
        IMEInterface.releaseInstance();
    }

    static void clear(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** A .scel in the engine stand-in's text form. */
    static File scel(File dir, String file, String text) throws IOException {
        dir.mkdirs();
        File f = new File(dir, file);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    private CellDictManagerTab open(Intent intent) throws InterruptedException {
        intent.setClass(app, SogouIMETabActivity.class);
        intent.putExtra("select_tab", 2);
        controller = Robolectric.buildActivity(SogouIMETabActivity.class, intent).setup();
        CellDictManagerTab tab = SogouIMETabActivity.getCellDictManager(controller.get());
        settle(tab);
        return tab;
    }

    /** Lets the list thread and the messages it posts (and the builds they start) run. */
    static void settle(CellDictManagerTab tab) throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            if (tab.buildThread != null) {
                tab.buildThread.join(10000);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    private String installedPref() {
        return PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.pref_cell_installed), null);
    }

    private List<String> candidates(String keys) {
        IMEInterface ime = IMEInterface.getInstance(app);
        ime.setPool(new ImeConfig());
        ime.setMode(IMEInterface.IME_MODE_PY_QWERTY);
        StringBuilder composing = new StringBuilder();
        StringBuilder committed = new StringBuilder();
        for (char c : keys.toCharArray()) {
            ime.updateComposingText(composing, committed);
            ime.handleInput(c, composing.length() > 0 ? 1 : 0);
        }
        ime.updateComposingText(composing, committed);
        List words = new ArrayList();
        ime.appendCandidateWords(words, 20);
        List<String> out = new ArrayList<String>();
        for (Object w : words) {
            if (w != null) {
                out.add(w.toString());
            }
        }
        ime.reset();
        return out;
    }

    @Test
    public void listsTheCardsDictionariesAndInstallsTheTickedOnesIntoTheEngine() throws Exception {
        scel(SCEL_DIR, "tv.scel", "# name: 影视词库\n# category: 影视\nlang'ya'bang 琅琊榜\n");
        CellDictManagerTab tab = open(new Intent());
        assertEquals(1, tab.displayList.size());
        assertEquals("影视词库", ((HashMap) tab.displayList.get(0)).get("title_key"));
        assertEquals(View.GONE, tab.welcomeLayout.getVisibility());

        // install all, confirm; leaving the tab builds the engine's cell dictionary
        assertTrue(tab.installAllButton.performClick());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        controller.pause();
        settle(tab);
        assertEquals("tv;", installedPref());
        String bin = new String(Files.readAllBytes(new File(Environment.dictDir, "sgim_cell.bin").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(bin, bin.contains("琅琊榜"));
        assertTrue(candidates("langyabang").contains("琅琊榜"));
        controller.resume();

        // delete the file: the list empties and the welcome page returns
        CellDictManagerTab.deleteCell(tab, 0);
        assertFalse(new File(SCEL_DIR, "tv.scel").exists());
        assertEquals(0, tab.displayList.size());
        assertEquals(View.VISIBLE, tab.welcomeLayout.getVisibility());
    }

    @Test
    public void emptyOrBrokenScelFilesGetNoRowAndATip() throws Exception {
        scel(SCEL_DIR, "empty.scel", "");
        scel(SCEL_DIR, "broken.scel", "\u0000\u0001 not a dictionary\n");
        scel(SCEL_DIR, "good.scel", "# name: 好词\nhao'ci 好词\n");
        CellDictManagerTab tab = open(new Intent());
        assertEquals(3, tab.fileNames.size());
        assertEquals(1, tab.displayList.size());
        assertEquals("好词", ((HashMap) tab.displayList.get(0)).get("title_key"));
        assertEquals(app.getString(R.string.txt_error_celldict_parse), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingTheRowAfterABrokenFileDeletesThatRowsFile() throws Exception {
        scel(SCEL_DIR, "broken.scel", "\u0000\u0001 not a dictionary\n");
        scel(SCEL_DIR, "good.scel", "# name: 好词\nhao'ci 好词\n");
        CellDictManagerTab tab = open(new Intent());
        // the directory's order is the list's; put the broken file first
        java.util.Collections.sort(tab.fileNames);
        assertEquals(1, tab.displayList.size());
        CellDictManagerTab.deleteCell(tab, 0);
        assertFalse(new File(SCEL_DIR, "good.scel").exists());
        assertTrue(new File(SCEL_DIR, "broken.scel").exists());
        assertEquals(java.util.Arrays.asList("broken.scel"), tab.fileNames);
    }

    @Test
    public void scelFileOpenedFromOutsideIsCopiedAndInstalled() throws Exception {
        File source = scel(DOWNLOAD_DIR, "poem.scel", "# name: 诗词\nchuang'qian 床前\n");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(source));
        intent.putExtra("install_celldict", true);
        CellDictManagerTab tab = open(intent);
        assertTrue(new File(SCEL_DIR, "poem.scel").exists());
        assertEquals("poem;", installedPref());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("诗词"));
        assertEquals(1, tab.displayList.size());
    }

    @Test
    public void withoutSdCardTheWelcomePageStaysAndNothingIsInstalled() throws Exception {
        File source = scel(DOWNLOAD_DIR, "poem.scel", "# name: 诗词\nchuang'qian 床前\n");
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(source));
        intent.putExtra("install_celldict", true);
        CellDictManagerTab tab = open(intent);
        assertEquals(app.getString(R.string.tip_sdcard_invalid_install_new_cell), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(SCEL_DIR, "poem.scel").exists());
        assertEquals(View.VISIBLE, tab.welcomeLayout.getVisibility());
        assertFalse(tab.installAllButton.isEnabled());
    }

    @Test
    public void mountingTheCardReloadsTheList() throws Exception {
        CellDictManagerTab tab = open(new Intent());
        assertEquals(0, tab.displayList.size());
        scel(SCEL_DIR, "tv.scel", "# name: 影视词库\nlang'ya'bang 琅琊榜\n");
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        settle(tab);
        assertEquals(1, tab.displayList.size());
    }
}
