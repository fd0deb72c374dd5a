package com.evrovan.inputmethod.luo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sohu.inputmethod.settings.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import stubserver.LocalServer;

/**
 * What Start runs (also runnable alone: mvn test -Dtest=StartRun -Dluo.keys="n i h a o pick1").
 * The local server stand-in starts first. The launcher opens the settings screen, whose PNG is
 * saved as target/settings.png; then the keys are pressed on SogouIME bound to an EditText, printing the composing text, the candidates
 * and the EditText's text after each, and the keyboard with its candidate bar is saved as
 * target/keyboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone screen of 480 x 800 px (mdpi), the width the harness lays the input view out at.
@Config(qualifiers = "w480dp-h800dp")
public class StartRun {
    @Test
    public void run() throws Exception {
        String keys = System.getProperty("luo.keys", "n i h a o space");
        // The local stand-in of the servers (127.0.0.1), which the app's network settings point at.
        System.out.println("local server: " + LocalServer.start().getBase());
        ImeHarness.registerIme();
        // The contacts stand-in, as on a phone (a long press on a contact's name offers its details).
        Robolectric.setupContentProvider(stubproviders.ContactsProvider.class, "com.android.contacts");

        ActivityController<SogouIMELauncher> launcher = Robolectric.buildActivity(SogouIMELauncher.class).setup();
        Intent next = Shadows.shadowOf(launcher.get()).getNextStartedActivity();
        System.out.println("launcher started: " + (next == null ? "nothing" : next.getComponent().getClassName()));
        if (next != null) {
            Activity settings = Robolectric.buildActivity(SogouIMESettings.class, next).setup().get();
            View screen = settings.getWindow().getDecorView();
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            ImeHarness.savePng(screen, new File("target/settings.png"));
            System.out.println("saved target/settings.png");
        }

        // The first-run guide's keyboard choice: the full keyboard (the settings screen's portrait
        // default is the phone keypad).
        SettingManager.getInstance(RuntimeEnvironment.getApplication()).setKeyboardType(
                RuntimeEnvironment.getApplication().getString(R.string.val_kbd_qwerty));
        ImeHarness h = new ImeHarness();
        for (String key : keys.trim().split("\\s+")) {
            if (key.isEmpty()) {
                continue;
            }
            h.press(key);
            System.out.println("key " + key + " | composing: " + h.composing() + " | candidates: " + h.candidates()
                    + " | text: " + h.text());
        }
        h.layout(480);
        ShadowLooper.idleMainLooper();
        ImeHarness.savePng(h.inputView, new File("target/keyboard.png"));
        System.out.println("saved target/keyboard.png");
        System.out.println("EditText: " + h.text());
    }
}
