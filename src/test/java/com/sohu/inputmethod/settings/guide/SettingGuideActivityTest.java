package com.sohu.inputmethod.settings.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.settings.SettingManager;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Once the input method is enabled and default, step 3 lets the user pick a keyboard. */
@RunWith(RobolectricTestRunner.class)
public class SettingGuideActivityTest {

    @Test
    public void stepThreeKeyboardChoiceSetsKeyboardTypeAndInputMode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SogouIME.instance = null;
        org.robolectric.util.ReflectionHelpers.setStaticField(SettingManager.class, "instance", null);
        InputMethodInfo luo = new InputMethodInfo(app.getPackageName(), SogouIME.class.getName(), "Luo", null);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(luo));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(luo));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.android.inputmethod.latin/.LatinIME");

        SettingGuideActivity guide = Robolectric.buildActivity(SettingGuideActivity.class).setup().get();
        // step 2: the user makes it the default in the picker
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, luo.getId());
        app.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        guide.findViewById(R.id.py26_container).performClick();
        assertEquals(app.getString(R.string.val_kbd_qwerty), PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.pref_keyboard_portrait_chinese), null));

        // the input method runs now; choosing handwriting switches it to mode 4
        ImeHarness harness = new ImeHarness();
        guide.findViewById(R.id.hw_container).performClick();
        assertEquals(app.getString(R.string.val_kbd_phone), PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.pref_keyboard_portrait_chinese), null));
        assertEquals(4, harness.ime.getInputType());
    }
}
