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
import com.sohu.inputmethod.engine.IMEInterface;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With the keyboard running, the keyboard chosen in the guide's step 3 shows and stays saved. */
@RunWith(RobolectricTestRunner.class)
public class GuideKeyboardChoiceTest {

    @Test
    public void chosenKeyboardShowsAndStaysSaved() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the settings singleton starts with this test's application
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.sohu.inputmethod.settings.SettingManager.class, "instance", null);
        SogouIME.instance = null; // the keyboard starts once the guide has reached step 3
        InputMethodInfo luo = new InputMethodInfo(app.getPackageName(), SogouIME.class.getName(), "Luo", null);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(luo));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(luo));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.android.inputmethod.latin/.LatinIME");
        SettingGuideActivity guide = Robolectric.buildActivity(SettingGuideActivity.class).setup().get();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, luo.getId());
        app.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        ImeHarness harness = new ImeHarness();

        // 26-key, then back to 9-key, then 26-key again
        int[][] choices = {{R.id.py26_container, IMEInterface.IME_KEYBOARD_QWERTY},
                {R.id.py9_container, IMEInterface.IME_KEYBOARD_PHONE},
                {R.id.py26_container, IMEInterface.IME_KEYBOARD_QWERTY}};
        int[] keys = new int[3];
        for (int i = 0; i < choices.length; i++) {
            int[] choice = choices[i];
            guide.findViewById(choice[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(choice[1], harness.ime.getCurrentKeyboardType());
            keys[i] = harness.ime.getKeyboardView().getKeyboard().getKeys().size();
            assertEquals(String.valueOf(choice[1]), PreferenceManager.getDefaultSharedPreferences(app)
                    .getString(app.getString(R.string.pref_keyboard_portrait_chinese), null));
        }
        // the full keyboard has a key for each letter, the keypad one for each group of letters
        assertTrue(keys[0] >= 26 && keys[1] < 26 && keys[2] == keys[0]);
    }
}
