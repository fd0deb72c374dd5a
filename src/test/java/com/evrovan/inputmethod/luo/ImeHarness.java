package com.evrovan.inputmethod.luo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.inputmethodservice.InputMethodService;
import android.os.Process;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.LinearLayout;

import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.thememanager.UserThemeManager;
import com.sohu.inputmethod.ui.Keyboard;
import com.sohu.inputmethod.ui.KeyboardManager;
import com.sohu.inputmethod.ui.KeyboardView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import unnamed.KeyState;

/**
 * Binds SogouIME to an EditText in a started activity the way Android does (see BUILD.md), and
 * presses keys through the keyboard view's own touch handling.
 */
public final class ImeHarness {
    public final Activity host;
    public final EditText editText;
    public final SogouIME ime;
    public final View inputView;

    public ImeHarness() {
        // the screen sizes, paths, engine and keyboards are made again for this test's app, as at a
        // process start: an earlier test's engine and default theme read its deleted files dir
        IMEInterface.releaseInstance();
        Environment.releaseInstance();
        Environment.initInstance(RuntimeEnvironment.getApplication());
        UserThemeManager.getInstance().setDefaultThemePath(Environment.DEFAULT_THEME_PATH);
        KeyboardManager.releaseInstance();
        settings();
        registerIme();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        editText = new EditText(host);
        LinearLayout screen = new LinearLayout(host);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(editText);
        host.setContentView(screen);
        editText.requestFocus();
        EditorInfo info = new EditorInfo();
        InputConnection ic = editText.onCreateInputConnection(info);
        info.packageName = host.getPackageName();
        ime = awaitCollector(Robolectric.buildService(SogouIME.class).create().get());
        InputMethod im = ime.onCreateInputMethodInterface();
        im.bindInput(new InputBinding(ic, null, Process.myUid(), Process.myPid()));
        im.startInput(ic, info);
        inputView = ime.onCreateInputView();
        // The input view sits in a window, as in the input method's own window.
        screen.addView(inputView);
        ime.onStartInputView(info, false);
        layout(480);
    }

    /**
     * The IME loads the location collector's tables on a thread that then posts message 45 to the
     * IME's handler: waits for it so that the test that started the IME handles it, not the next one.
     */
    public static SogouIME awaitCollector(SogouIME ime) {
        Object collector = ReflectionHelpers.getField(ime, "collecterTool");
        for (int i = 0; i < 500 && !SogouIME.getMessageHandler(ime).hasMessages(45)
                && !(Boolean) ReflectionHelpers.getField(collector, "listening"); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        return ime;
    }

    /**
     * This test's SettingManager: the one an earlier test's app kept (with the input types it
     * saved) is not this app's.
     */
    public static SettingManager settings() {
        Object settings = ReflectionHelpers.getStaticField(SettingManager.class, "instance");
        if (settings != null && ReflectionHelpers.getField(settings, "context") != RuntimeEnvironment.getApplication()) {
            ReflectionHelpers.setStaticField(SettingManager.class, "instance", null);
        }
        return SettingManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Lists SogouIME among the installed input methods, as Android does for the manifest's
     * input-method service (the usage statistics read the list when they start).
     */
    public static void registerIme() {
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        Shadows.shadowOf(imm).setInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                RuntimeEnvironment.getApplication().getPackageName(), SogouIME.class.getName(), "Luo", SogouIMESettings.class.getName())));
    }

    /** Measures and lays out the input view at the given width. */
    public void layout(int width) {
        inputView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        inputView.layout(0, 0, inputView.getMeasuredWidth(), inputView.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses a key: letters, digits and the named keys space, backspace, enter and symbol go through a
     * touch on the key of the shown keyboard (or, when the keyboard has no such key, through the
     * view's action listener as a tap would); pickN taps candidate N (1-based) on the candidate
     * bar.
     */
    public void press(String token) {
        if (token.startsWith("pick")) {
            // The same call HorizontalCandidateView.commitCandidate makes for a tap on a candidate.
            int index = Integer.parseInt(token.substring(4)) - 1;
            HorizontalCandidateView bar = SogouIME.getHorizontalCandidateView(ime);
            bar.viewListener.onCandidateCommit(index, SogouIME.getCandidatesInfo(ime).getCandidate(index), 0, 0);
            ShadowLooper.idleMainLooper();
            return;
        }
        int code;
        if (token.equals("space")) {
            code = ' ';
        } else if (token.equals("backspace")) {
            code = -5;
        } else if (token.equals("enter")) {
            code = 10;
        } else if (token.equals("symbol")) {
            code = -16;
        } else {
            code = token.charAt(0);
        }
        KeyboardView view = ime.getKeyboardView();
        if (!touchKey(view, code)) {
            ime.onKey(code, null, true, 0, 0);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Presses each space-separated token of keys in turn, as press does. */
    public void type(String keys) {
        for (String k : keys.split(" ")) {
            press(k);
        }
    }

    /** A tap on a row of the given screen, as its list view passes it on. */
    public static void tap(PreferenceScreen screen, Preference pref) {
        ListAdapter adapter = screen.getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == pref) {
                screen.onItemClick(null, null, i, 0);
                return;
            }
        }
        throw new AssertionError("not on screen: " + pref.getKey());
    }

    /** Taps the centre of the key whose code is code; false when the keyboard has none. */
    private static boolean touchKey(KeyboardView view, int code) {
        Keyboard keyboard = view == null ? null : view.getKeyboard();
        if (keyboard == null || view.getWidth() == 0) {
            return false;
        }
        List keys = keyboard.getKeys();
        if (keys == null) {
            return false;
        }
        for (Object o : keys) {
            KeyState key = (KeyState) o;
            if (key.textColor == code || (key.text != null && key.text.length() == 1 && key.text.charAt(0) == code)) {
                float x = key.x + key.width / 2f;
                float y = key.y + key.height / 2f;
                long now = SystemClock.uptimeMillis();
                view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                return true;
            }
        }
        return false;
    }

    /** A touch held on candidate index of the drawn bar: the long press HorizontalScrollTask runs. */
    public void longPress(int index) {
        inputView.draw(new Canvas(Bitmap.createBitmap(inputView.getWidth(), inputView.getHeight(),
                Bitmap.Config.ARGB_8888)));
        HorizontalCandidateView bar = SogouIME.getHorizontalCandidateView(ime);
        RectF cell = bar.cachedItems.get(index);
        long now = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY(), 0));
        bar.onReset();
        bar.onTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, cell.centerX(), cell.centerY(), 0));
        ShadowLooper.idleMainLooper();
    }

    public String composing() {
        return SogouIME.getComposingInfo(ime).composing.toString();
    }

    public List<CharSequence> candidates() {
        return ime.getCandidateTexts();
    }

    public String text() {
        return editText.getText().toString();
    }

    /** Draws a view into a PNG file. */
    public static void savePng(View view, File file) throws IOException {
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
