package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.evrovan.inputmethod.luo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account screen offers login/register when logged out, change account/logout when in. */
@RunWith(RobolectricTestRunner.class)
public class AccountListTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshSettingManager() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(SettingManager.class, "instance", null);
    }

    private static String title(PreferenceScreen screen, int i) {
        return screen.getPreference(i).getTitle().toString();
    }

    @Test
    public void loggedOutOffersLoginAndRegister() {
        PreferenceScreen screen = Robolectric.buildActivity(AccountList.class).setup().get().getPreferenceScreen();
        assertEquals(2, screen.getPreferenceCount());
        assertEquals(app.getString(R.string.title_login), title(screen, 0));
        assertEquals(app.getString(R.string.title_register), title(screen, 1));
    }

    @Test
    public void logoutFromTheLoggedInScreenClearsSyncPrefs() {
        SettingManager sm = SettingManager.getInstance(app);
        sm.setLoggedIn(true);
        sm.setAccountName("luo@example.com");
        sm.setDictAutoSync(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString(app.getString(R.string.pref_user_dict_last_upload), "20120101").commit();

        AccountList list = Robolectric.buildActivity(AccountList.class).setup().get();
        PreferenceScreen screen = list.getPreferenceScreen();
        assertEquals(app.getString(R.string.title_change_account), title(screen, 0));
        assertEquals(app.getString(R.string.title_logout), title(screen, 1));
        assertEquals("luo@example.com", screen.getPreference(2).getSummary());

        screen.getPreference(1).getOnPreferenceClickListener().onPreferenceClick(screen.getPreference(1));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(sm.isLoggedIn());
        assertFalse(sm.isSyncEnabled());
        assertFalse(prefs.contains(app.getString(R.string.pref_user_dict_last_upload)));
        assertEquals(2, list.getPreferenceScreen().getPreferenceCount());
        assertEquals(app.getString(R.string.title_login), title(list.getPreferenceScreen(), 0));
    }
}
