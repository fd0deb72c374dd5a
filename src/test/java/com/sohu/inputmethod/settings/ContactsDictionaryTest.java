package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.engine.IMEInterface;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubproviders.ContactsProvider;

/** Contact names into the engine from the settings screen, clearing them, re-import on change. */
@RunWith(RobolectricTestRunner.class)
public class ContactsDictionaryTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private SogouIMESettings settings;

    @Before
    public void setUp() {
        // the paths first: the contacts dictionary reads its name map's path when its class loads
        Environment.releaseInstance();
        Environment.initInstance(app);
        // singletons a previous test's activity may have left behind
        ContactsDictionary.releaseInstance();
        UsrDictionary.releaseInstance();
        IMEInterface.releaseInstance();
        org.robolectric.util.ReflectionHelpers.setStaticField(SettingManager.class, "instance", null);
        com.evrovan.inputmethod.luo.SogouIME.instance = null; // its shown keyboard defers the import
        // the statistics read the installed input methods' labels
        ImeHarness.registerIme();
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY);
        addContact("张三");
        addContact("李四abc");
        addContact("王");
        addContact("Tom");
        settings = Robolectric.buildActivity(SogouIMESettings.class).setup().get();
    }

    @After
    public void tearDown() {
        ContactsDictionary.getInstance(app).unregisterObserver();
        ContactsDictionary.releaseInstance();
        UsrDictionary.releaseInstance();
        IMEInterface.releaseInstance();
    }

    private void addContact(String name) {
        ContentValues v = new ContentValues();
        v.put("display_name", name);
        app.getContentResolver().insert(Uri.parse("content://com.android.contacts/contacts"), v);
    }

    private void click(int key) {
        Preference pref = settings.findPreference(app.getString(key));
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), pref);
    }

    /** Waits for the import query (worker thread) and its reply (main looper). */
    private void awaitCount(int count) throws InterruptedException {
        for (int i = 0; i < 200 && SettingManager.getInstance(app).getContactsImportCount() != count; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, SettingManager.getInstance(app).getContactsImportCount());
    }

    private static String contactsDict() throws Exception {
        File f = new File(Environment.builtinDictDir, "sgim_cm.bin");
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void importsChineseNamesClearsThemAndReimportsOnChange() throws Exception {
        SettingManager.getInstance(app).setContactsCount(-1);
        click(R.string.pref_dict_contacts_sync);
        awaitCount(2);
        String dict = contactsDict();
        assertTrue(dict, dict.contains("张三") && dict.contains("李四"));
        assertFalse(dict, dict.contains("\t王\t") || dict.contains("Tom"));

        click(R.string.pref_dict_contacts_clear);
        assertEquals("", contactsDict());

        // auto-sync on: a new contact is imported (an import within 5 minutes waits for them)
        CheckBoxPreference autosync = (CheckBoxPreference) settings
                .findPreference(app.getString(R.string.pref_dict_contacts_autosync));
        autosync.getOnPreferenceChangeListener().onPreferenceChange(autosync, true);
        addContact("赵六");
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        awaitCount(3);
        assertTrue(contactsDict().contains("赵六"));
    }
}
