package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.Preference;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.evrovan.inputmethod.luo.TmpUserDict;
import com.sohu.inputmethod.engine.IMEInterface;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The user dictionary and the temporary one: words learned from files/usrdict2, then cleared. */
@RunWith(RobolectricTestRunner.class)
public class UsrDictionaryTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // the paths first: the contacts dictionary reads its name map's path when its class loads
        Environment.releaseInstance();
        Environment.initInstance(app);
        // singletons a previous test's activity may have left behind
        ContactsDictionary.releaseInstance();
        UsrDictionary.releaseInstance();
        IMEInterface.releaseInstance();
        // the statistics read the installed input methods' labels
        ImeHarness.registerIme();
    }

    @After
    public void tearDown() {
        TmpUserDict.releaseInstance();
        ContactsDictionary.releaseInstance();
        UsrDictionary.releaseInstance();
        IMEInterface.releaseInstance();
    }

    /** One word record as the engine's getWordData writes it. */
    private static byte[] record(String word, String pinyin) {
        byte[] rec = new byte[816];
        byte[] py = pinyin.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy("SGWD".getBytes(StandardCharsets.US_ASCII), 0, rec, 0, 4);
        rec[4] = 1;
        rec[5] = (byte) word.length();
        rec[6] = (byte) py.length;
        int k = 7;
        for (char c : word.toCharArray()) {
            rec[k++] = (byte) (c & 0xff);
            rec[k++] = (byte) (c >> 8);
        }
        System.arraycopy(py, 0, rec, k, py.length);
        return rec;
    }

    private static String usrDict() throws Exception {
        File f = new File(Environment.builtinDictDir, "sgim_usr.bin");
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void wordsFromTheTemporaryFileAreLearnedAndTheSettingsClearThem() throws Exception {
        IMEInterface.getInstance(app);
        TmpUserDict tmp = TmpUserDict.getInstance(app);
        tmp.appendData(record("琅琊榜", "lang'ya'bang"));
        tmp.learnFromDictFile();
        assertTrue(usrDict().contains("琅琊榜"));

        SogouIMESettings settings = Robolectric.buildActivity(SogouIMESettings.class).setup().get();
        Preference clear = settings.findPreference(app.getString(R.string.pref_dict_clear));
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), clear);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(usrDict().contains("琅琊榜"));
        assertFalse(new File(app.getFilesDir(), "usrdict2").exists());
    }
}
