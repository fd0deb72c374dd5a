package com.evrovan.inputmethod.luo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodSession;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.sohu.inputmethod.gesture.GestureOverlayView;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.settings.AutoUpgradeReceiver;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.thememanager.UserThemeManager$Builder;
import com.sohu.inputmethod.ui.KeyboardManager;
import com.sohu.inputmethod.ui.KeyboardView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVibrator;

import stubserver.LocalServer;
import unnamed.CandidatePreviewPopup;
import unnamed.KeyState;

/** Key preview, keyboard height and keymap, feedback strength, receivers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SogouIMEKeyboardSettingsTest {
    private SogouIMESettings settings;
    private SharedPreferences prefs;

    @Before
    public void openSettings() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(SettingManager.class, "instance", null);
        // the keyboards read this test's preferences
        KeyboardManager.releaseInstance();
        ImeHarness.registerIme();
        settings = Robolectric.buildActivity(SogouIMESettings.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The checks' requests went to this test's background service; later tests make their own. */
    @After
    public void releaseBackgroundService() {
        BackgroundService.releaseInstance();
    }

    private String key(int id) {
        return settings.getString(id);
    }

    private PreferenceScreen keyboards() {
        return (PreferenceScreen) settings.findPreference(key(R.string.pref_keyboardSettings_screen));
    }

    /** What the list dialog does with a choice. */
    private void choose(int prefKey, String value) {
        ListPreference list = (ListPreference) settings.findPreference(key(prefKey));
        if (list.getOnPreferenceChangeListener().onPreferenceChange(list, value)) {
            list.setValue(value);
        }
    }

    /** Drags a bar of the settings to a value, as the user does on its seek bar. */
    private void slide(int prefKey, int value) {
        Preference bar = settings.findPreference(key(prefKey));
        View row = bar.getView(null, new LinearLayout(settings));
        ((SeekBar) row.findViewById(R.id.seekbar)).setProgress(value);
    }

    /** The keyboard is hidden and shown again, as after leaving the settings. */
    private static void reopen(ImeHarness h) {
        h.ime.onFinishInputView(false);
        h.ime.onStartInputView(h.ime.getCurrentInputEditorInfo(), false);
        h.layout(480);
    }

    /** Holds a finger on the key with the code; true when its preview shows meanwhile. */
    private static boolean previewShownWhileHeld(ImeHarness h, int code, File png) throws Exception {
        KeyboardView view = h.ime.getKeyboardView();
        Field f = KeyboardView.class.getDeclaredField("mPreviewPopup");
        f.setAccessible(true);
        CandidatePreviewPopup popup = (CandidatePreviewPopup) f.get(view);
        for (Object o : view.getKeyboard().getKeys()) {
            KeyState k = (KeyState) o;
            if (k.textColor == code) {
                float x = k.x + k.width / 2f;
                float y = k.y + k.height / 2f;
                long now = SystemClock.uptimeMillis();
                view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                // the theme's popup shows after its delay (70 ms by default)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                boolean shown = popup.isShowing();
                if (shown && png != null) {
                    View content = popup.getContentView();
                    content.measure(View.MeasureSpec.makeMeasureSpec(popup.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(popup.getHeight(), View.MeasureSpec.EXACTLY));
                    content.layout(0, 0, popup.getWidth(), popup.getHeight());
                    ImeHarness.savePng(content, png);
                }
                view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                ShadowLooper.idleMainLooper();
                return shown;
            }
        }
        throw new AssertionError("no key " + code);
    }

    // The key preview shows as the keyboard settings say.
    @Test
    public void keyPreviewShowsAsTheSettingSays() throws Exception {
        ImeHarness.tap(keyboards(), settings.findPreference(key(R.string.pref_keyboard_portrait_chinese_qwerty)));
        choose(R.string.pref_show_popup_preview_set, "1");
        ImeHarness h = new ImeHarness();
        assertTrue(previewShownWhileHeld(h, 'a', new File("target/screens/key_preview.png")));
        // keypad only, while the full keyboard is up: none
        choose(R.string.pref_show_popup_preview_set, "3");
        reopen(h);
        assertFalse(previewShownWhileHeld(h, 'a', null));
        // both holds typed their letter
        assertEquals("aa", h.composing().replace("'", ""));

        ImeHarness.tap(keyboards(), settings.findPreference(key(R.string.pref_keyboard_portrait_chinese)));
        h = new ImeHarness();
        assertTrue(previewShownWhileHeld(h, '2', null));
        choose(R.string.pref_show_popup_preview_set, "0");
        reopen(h);
        assertFalse(previewShownWhileHeld(h, '2', null));
    }

    private static int keyboardHeight(ImeHarness h) {
        return h.ime.getKeyboardView().getKeyboard().getKeyboardHeight();
    }

    // The height dragged on the keyboard settings reaches the keyboard.
    @Test
    public void keyboardHeightFromTheSettingsReachesTheKeyboard() {
        ImeHarness.tap(keyboards(), settings.findPreference(key(R.string.pref_keyboard_portrait_chinese_qwerty)));
        ImeHarness h = new ImeHarness();
        slide(R.string.pref_keyboard_height, 0);
        reopen(h);
        int low = keyboardHeight(h);
        slide(R.string.pref_keyboard_height, 4);
        reopen(h);
        int high = keyboardHeight(h);
        assertTrue(low + " < " + high, low < high);
        // shown again with no change: the same keyboard
        reopen(h);
        assertEquals(high, keyboardHeight(h));
        h.press("n");
        assertEquals("n", h.composing());
    }

    /** The candidate row's height as the bar lays it out. */
    private static int barHeight(ImeHarness h) {
        HorizontalCandidateView row = SogouIME.getHorizontalCandidateView(h.ime);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return row.getMeasuredHeight();
    }

    // A locked candidate bar keeps its height under a theme with a taller one.
    @Test
    public void lockedCandidateBarKeepsTheDefaultHeight() throws Exception {
        ImeHarness h = new ImeHarness();
        int standard = barHeight(h);
        // the default theme with a taller candidate row, installed as the current theme
        Path from = new File(Environment.themeSogouDir).toPath();
        Path to = new File(Environment.CURRENT_THEME_PATH).toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Path cands = to.resolve("layout/cands.ini");
        Files.write(cands, new String(Files.readAllBytes(cands), StandardCharsets.UTF_8)
                .replace("[CandidateWordView]\nH=0.13", "[CandidateWordView]\nH=0.2").getBytes(StandardCharsets.UTF_8));
        // as the theme screen chooses it
        UserThemeManager$Builder.build(Environment.themeSogouDir, Environment.themesDir);
        prefs.edit().putString(key(R.string.pref_theme_current_used), "tall").commit();
        KeyboardManager.releaseInstance();
        h = new ImeHarness();
        int tall = barHeight(h);
        assertTrue(standard + " < " + tall, standard < tall);

        Preference lock = settings.findPreference(key(R.string.pref_lock_candidatebar_height));
        ImeHarness.tap(keyboards(), lock);
        reopen(h);
        assertEquals(standard, barHeight(h));
        // unlocked again: the theme's own height
        ImeHarness.tap(keyboards(), lock);
        reopen(h);
        assertEquals(tall, barHeight(h));
    }

    // With hardware keys, the keymap list offers the bundled keymap, and its alt
    // layer types digits.
    @Test
    @Config(qualifiers = "qwerty")
    public void bundledKeymapIsListedAndTypes() {
        ListPreference keymaps = (ListPreference) settings.findPreference(key(R.string.pref_keymap_file));
        assertEquals("keymap", String.valueOf(keymaps.getEntries()[0]));
        assertEquals(Environment.keymapFilePath, prefs.getString(key(R.string.pref_keymap_file), null));

        ImeHarness.tap(keyboards(), settings.findPreference(key(R.string.pref_keyboard_portrait_chinese_qwerty)));
        ImeHarness h = new ImeHarness();
        InputMethodSession session = h.ime.onCreateInputMethodSessionInterface();
        int[] keys = {KeyEvent.KEYCODE_ALT_LEFT, KeyEvent.KEYCODE_W, KeyEvent.KEYCODE_ALT_LEFT, KeyEvent.KEYCODE_P};
        for (int k : keys) {
            session.dispatchKeyEvent(0, new KeyEvent(KeyEvent.ACTION_DOWN, k), null);
            session.dispatchKeyEvent(0, new KeyEvent(KeyEvent.ACTION_UP, k), null);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("20", h.text());
        // without alt, the letter
        session.dispatchKeyEvent(0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W), null);
        session.dispatchKeyEvent(0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_W), null);
        ShadowLooper.idleMainLooper();
        assertEquals("w", h.composing());
    }

    /** Keeps the volumes of the key sounds played. */
    @Implements(AudioManager.class)
    public static class RecordingAudioManager extends ShadowAudioManager {
        static final List<Float> volumes = new ArrayList<Float>();

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            volumes.add(volume);
        }
    }

    // A key sounds and vibrates as the strength bars' own preview does.
    @Test
    @Config(shadows = RecordingAudioManager.class)
    public void keyFeedbackIsAsThePreview() {
        ImeHarness h = new ImeHarness();
        Vibrator vibrator = (Vibrator) settings.getSystemService(Context.VIBRATOR_SERVICE);
        for (int level : new int[] {3, 10}) {
            RecordingAudioManager.volumes.clear();
            slide(R.string.pref_vibrate_value, level);
            slide(R.string.pref_sound_value, level);
            long previewMs = shadowOf(vibrator).getPattern()[1];
            reopen(h);
            h.press("a");
            assertEquals(previewMs, shadowOf(vibrator).getMilliseconds());
            assertEquals(level * 10L, previewMs);
            assertEquals(2, RecordingAudioManager.volumes.size());
            assertEquals(RecordingAudioManager.volumes.get(0), RecordingAudioManager.volumes.get(1));
        }
        // turned off: a key is silent and still
        slide(R.string.pref_vibrate_value, 0);
        slide(R.string.pref_sound_value, 0);
        reopen(h);
        ShadowVibrator.reset();
        RecordingAudioManager.volumes.clear();
        h.press("b");
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        assertTrue(RecordingAudioManager.volumes.isEmpty());
    }

    // A call commits the handwritten character; network up and a time setting
    // change start the dictionary upgrade and sync checks.
    @Test
    public void callCommitsHandwritingAndNetworkStartsTheChecks() throws Exception {
        ImeHarness h = new ImeHarness();
        h.ime.onStartHandwriting();
        h.layout(480);
        GestureOverlayView overlay = h.inputView.findViewById(R.id.handwriting_view);
        long t = 1000;
        overlay.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 150, 0));
        overlay.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 150, 0));
        overlay.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 250, 150, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("一", String.valueOf(h.candidates().get(0)));
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        settings.sendBroadcast(ringing);
        ShadowLooper.idleMainLooper();
        assertEquals("一", h.text());
        // a second call with nothing written commits nothing
        settings.sendBroadcast(ringing);
        ShadowLooper.idleMainLooper();
        assertEquals("一", h.text());

        prefs.edit().putString("pref_server_base_url", LocalServer.start().getBase()).commit();
        NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        settings.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", up));
        ShadowLooper.idleMainLooper();
        List<String> checks = upgradeChecks();
        assertTrue(checks.toString(), checks.contains(null));
        assertTrue(checks.toString(), checks.contains("sogou.action.autosync"));
        assertTrue(checks.toString(), checks.contains("sogou.action.autoupgrade.other"));

        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        settings.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        ShadowLooper.idleMainLooper();
        assertTrue(upgradeChecks().contains(null));
    }

    /** Actions of the broadcasts sent to AutoUpgradeReceiver. */
    private static List<String> upgradeChecks() {
        List<String> actions = new ArrayList<String>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(AutoUpgradeReceiver.class.getName())) {
                actions.add(i.getAction());
            }
        }
        return actions;
    }
}
