package com.evrovan.inputmethod.luo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.multimedia.MultiMediaTransferReceiver;
import com.sohu.inputmethod.multimedia.SogouMedia;
import com.sohu.inputmethod.platform.PlatformAppDownloadActivity;
import com.sohu.inputmethod.platform.PlatformTransferActivity;
import com.sohu.inputmethod.platform.PlatformView;
import com.sohu.inputmethod.settings.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * The function panels opened from the function strip (the logo on the idle candidate bar, then a
 * key), used through their own touch handling.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class SogouIMEPanelsTest {

    /** Taps the logo on the idle candidate bar, then function key i of the strip it shows. */
    static void functionKey(ImeHarness h, int i) throws Exception {
        IMEFunctionCandidateView strip = SogouIME.getFunctionCandidateView(h.ime);
        if (((View) strip.getParent()).getVisibility() != View.VISIBLE) {
            h.inputView.findViewById(R.id.candidate_logo).performClick();
        }
        h.layout(480);
        ImeHarness.savePng(h.inputView, new File("target/panels/bar.png"));
        RectF r = (RectF) ((Vector) field(strip, "cellRects")).elementAt(i);
        tap(strip, r.centerX(), r.centerY());
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void tap(View v, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Lays the open panel out at its popup's size and draws it (the hit rectangles come from the draw). */
    static View drawPanel(ImeHarness h, String png) throws Exception {
        View panel = h.ime.getOpenPanel();
        assertNotNull(panel);
        android.widget.PopupWindow popup = (android.widget.PopupWindow) field(h.ime, "panelPopup");
        panel.measure(View.MeasureSpec.makeMeasureSpec(popup.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(popup.getHeight(), View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, panel.getMeasuredWidth(), panel.getMeasuredHeight());
        ImeHarness.savePng(panel, new File("target/panels/" + png));
        return panel;
    }

    /** Taps the button of a drawn panel whose hit rectangle is under key in the named map. */
    static void tapButton(View panel, String rects, int key) throws Exception {
        RectF r = (RectF) ((Map) field(panel, rects)).get(key);
        assertNotNull("no button " + key, r);
        tap(panel, r.centerX(), r.centerY());
    }

    // Function key 1 opens the switch panel: pinyin on the keypad, then stroke are chosen
    // there; back in pinyin the keypad is remembered.
    @Test
    public void switchPanelChangesInputMode() throws Exception {
        ImeHarness h = new ImeHarness();
        functionKey(h, 1);
        // Pinyin: the keypad (1) and the full keyboard (2), then stroke (3) and handwriting (4).
        tapButton(drawPanel(h, "switch.png"), "candidateRects", 1);
        assertEquals(IMEInterface.IME_TYPE_PINYIN, h.ime.getInputType());
        assertTrue(IMEInterface.isPhoneKeyboard(h.ime.getKeyboardType()));
        assertNull(h.ime.getOpenPanel());
        functionKey(h, 1);
        tapButton(drawPanel(h, "switch2.png"), "candidateRects", 3);
        assertEquals(IMEInterface.IME_TYPE_BIHUA, h.ime.getInputType());
        assertEquals(IMEInterface.IME_TYPE_BIHUA, SogouIME.getSessionState(h.ime).savedImeType);
        // In stroke: pinyin (0), stroke (3), handwriting (4); pinyin comes back on the keypad.
        functionKey(h, 1);
        tapButton(drawPanel(h, "switch3.png"), "candidateRects", 0);
        assertEquals(IMEInterface.IME_TYPE_PINYIN, h.ime.getInputType());
        assertTrue(IMEInterface.isPhoneKeyboard(h.ime.getKeyboardType()));
        // the keyboard hidden with the panel open and shown again: one press opens it
        functionKey(h, 1);
        h.ime.onFinishInputView(true);
        h.ime.onStartInputView(h.ime.getCurrentInputEditorInfo(), false);
        functionKey(h, 1);
        assertNotNull(h.ime.getOpenPanel());
    }

    // The mode chosen on the switch panel comes back when the input method starts again.
    @Test
    public void chosenModeComesBackAfterARestart() throws Exception {
        ImeHarness h = new ImeHarness();
        functionKey(h, 1);
        tapButton(drawPanel(h, "switch.png"), "candidateRects", 4);
        h.ime.onDestroy();
        h = new ImeHarness();
        assertEquals(IMEInterface.IME_TYPE_HANDWRITING, h.ime.getInputType());
        assertNotNull(h.ime.getKeyboardView().getKeyboard());
        functionKey(h, 1);
        tapButton(drawPanel(h, "switch2.png"), "candidateRects", 3);
        h.ime.onDestroy();
        h = new ImeHarness();
        assertEquals(IMEInterface.IME_TYPE_BIHUA, h.ime.getInputType());
        functionKey(h, 1);
        tapButton(drawPanel(h, "switch3.png"), "candidateRects", 0);
        assertEquals(IMEInterface.IME_TYPE_PINYIN, h.ime.getInputType());
    }

    // Function key 2 opens the edit panel; on "ABCDEF" left, select, left, copy, right,
    // paste and delete edit the field.
    @Test
    public void editPanelEditsTheField() throws Exception {
        ImeHarness h = new ImeHarness();
        // The editor's window has the focus and is laid out, as on a phone, so that key events reach it.
        ReflectionHelpers.callInstanceMethod(h.editText.getViewRootImpl(), "windowFocusChanged", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        h.editText.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        h.editText.layout(0, 0, 480, h.editText.getMeasuredHeight());
        h.ime.getCurrentInputConnection().commitText("ABCDEF", 1);
        functionKey(h, 2);
        View panel = drawPanel(h, "edit.png");
        // Buttons: 1 up, 2 left, 4 right, 5 down, 3 select, 6 delete, 7 copy or select all, 8 paste.
        tapButton(panel, "buttonRects", 2);
        assertEquals(5, h.editText.getSelectionStart());
        tapButton(panel, "buttonRects", 3);
        tapButton(panel, "buttonRects", 2);
        assertEquals("E", h.ime.getCurrentInputConnection().getSelectedText(0).toString());
        ImeHarness.savePng(panel, new File("target/panels/edit-selected.png"));
        tapButton(panel, "buttonRects", 7);
        tapButton(panel, "buttonRects", 3);
        tapButton(panel, "buttonRects", 4);
        tapButton(panel, "buttonRects", 8);
        assertEquals("ABCDEEF", h.text());
        tapButton(panel, "buttonRects", 6);
        tapButton(panel, "buttonRects", 6);
        assertEquals("ABCDF", h.text());
    }

    // The menu key opens the function menu over the keyboard; its items open the settings,
    // the hot-words tab and switch the input type.
    @Test
    public void menuKeyMenuRunsFunctionKeys() throws Exception {
        ImeHarness h = new ImeHarness();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        assertTrue(h.ime.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        PopupWindow menu = SogouIME.getFunctionMenuPopup(h.ime);
        assertTrue(menu.isShowing());
        ListView list = (ListView) menu.getContentView();
        list.performItemClick(null, 1, 1);
        assertFalse(menu.isShowing());
        Intent started = app.getNextStartedActivity();
        assertEquals(SogouIMETabActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("select_tab", -1));
        h.ime.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ((ListView) SogouIME.getFunctionMenuPopup(h.ime).getContentView()).performItemClick(null, 0, 0);
        assertEquals(SogouIMESettings.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        int before = h.ime.getInputType();
        h.ime.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ((ListView) SogouIME.getFunctionMenuPopup(h.ime).getContentView()).performItemClick(null, 2, 2);
        assertEquals(IMEInterface.getNextIMEType(before), h.ime.getInputType());
    }

    // Function key 8 opens the quick settings: cloud mode 1 is chosen and the keyboard stays,
    // the dark switch turns on and the panel draws again, and "more" opens the settings.
    @Test
    public void quickSettingsPanelSwitchesAndMore() throws Exception {
        ImeHarness h = new ImeHarness();
        int keyboard = h.ime.getKeyboardType();
        functionKey(h, 8);
        View panel = drawPanel(h, "settings.png");
        Rect mode1 = ((Vector<Rect>) field(panel, "labelHitRects")).get(1);
        tap(panel, mode1.centerX(), mode1.centerY());
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(h.ime).getString(h.ime.getString(R.string.pref_cloudinput_state_set), ""));
        assertTrue(SogouIME.cloudEnabled);
        assertEquals(keyboard, h.ime.getKeyboardType());
        // The dark switch (option 1), tapped on its right half.
        Rect dark = ((Vector<Rect>) field(panel, "switchRects")).get(1);
        tap(panel, dark.right - 2, dark.centerY());
        assertTrue(SogouIME.darkKeyboardMode);
        panel = drawPanel(h, "settings-dark.png");
        tap(panel, dark.left + 2, dark.centerY());
        assertFalse(SogouIME.darkKeyboardMode);
        Rect more = (Rect) field(panel, "moreClickRect");
        assertTrue(more.top < more.bottom && more.bottom <= panel.getHeight());
        tap(panel, more.centerX(), more.centerY());
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SogouIMESettings.class.getName(), started.getComponent().getClassName());
    }

    // Function key 4 opens the multimedia panel; the QR code and barcode buttons open the
    // transfer screen with their type, and once a photo's upload has finished, the camera button
    // commits its link.
    @Test
    public void multimediaPanelOpensTransferAndCommitsUpload() throws Exception {
        ImeHarness h = new ImeHarness();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        functionKey(h, 4);
        View panel = drawPanel(h, "multimedia.png");
        tapButton(panel, "buttonRects", 4);
        Intent started = app.getNextStartedActivity();
        assertEquals(PlatformTransferActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("transferType", 0));
        assertTrue(started.getBooleanExtra("ISQRCODE", false));
        tapButton(panel, "buttonRects", 5);
        started = app.getNextStartedActivity();
        assertEquals(4, started.getIntExtra("transferType", 0));
        assertFalse(started.getBooleanExtra("ISQRCODE", true));
        // The upload service reports the photo uploaded.
        Intent uploaded = new Intent("com.sohu.inputmethod.sms.UPLOADED");
        uploaded.putExtra("uploadResult", 200);
        uploaded.putExtra("transfertype", 3);
        uploaded.putExtra("isbackground", false);
        uploaded.putExtra("sogouMedia", new SogouMedia(1, "photo.jpg", "/sdcard/sogou/image/photo.jpg", "", "http://127.0.0.1/m/photo"));
        new MultiMediaTransferReceiver().onReceive(h.ime, uploaded);
        functionKey(h, 4);
        tapButton(drawPanel(h, "multimedia2.png"), "buttonRects", 3);
        assertTrue(h.text(), h.text().contains("http://127.0.0.1/m/photo"));
        assertNull(app.getNextStartedActivity());
    }

    // A drag from the keyboard's left edge to the right slides the platform page in.
    @Test
    public void edgeDragSlidesThePlatformPageIn() throws Exception {
        ImeHarness h = new ImeHarness();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        h.layout(480);
        View group = (View) h.inputView.findViewById(R.id.keyboard_scorll_view).getParent();
        float y = group.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        group.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, y, 0));
        for (int i = 1; i <= 4; i++) {
            group.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, 2 + 60 * i, y, 0));
        }
        group.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 242, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        h.layout(480);
        ImeHarness.savePng(h.inputView, new File("target/panels/platform-dragged.png"));
        assertTrue(h.ime.isSlidingPanelVisible());
    }

    // Function key 0 slides the platform page in over the keyboard; a tapped plug-in starts
    // its entry screen and the text it returns is committed; a long press and the delete button
    // remove it; "+" opens the plug-in list.
    @Test
    public void platformPageStartsAndDeletesPlugins() throws Exception {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.example.joke";
        plugin.applicationInfo = new ApplicationInfo();
        plugin.applicationInfo.packageName = plugin.packageName;
        plugin.applicationInfo.nonLocalizedLabel = "Joke";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
        ImeHarness.settings().setCustomPackages(plugin.packageName);
        ImeHarness h = new ImeHarness();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // The keyboard has been shown a while (the sliding group settles on the keyboard page).
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        functionKey(h, 0);
        assertTrue(h.ime.isSlidingPanelVisible());
        PlatformView page = (PlatformView) h.inputView.findViewById(R.id.platform_view);
        h.layout(480);
        ImeHarness.savePng(h.inputView, new File("target/panels/platform.png"));
        // The five built-in entries, the plug-in, then "+".
        tapButton(page, "touchRects", 5);
        Intent transfer = app.getNextStartedActivity();
        assertEquals(PlatformTransferActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals(7, transfer.getIntExtra("transferType", 0));
        PlatformTransferActivity activity = Robolectric.buildActivity(PlatformTransferActivity.class, transfer).setup().get();
        Intent entry = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.example.joke.sogouapi.SogouEntryActivity", entry.getComponent().getClassName());
        Intent result = new Intent();
        result.putExtra("APP_RESULT_CONTENT", "笑话一则");
        result.putExtra("APP_RESULT_PACKAGE_NAME", plugin.packageName);
        Shadows.shadowOf(activity).receiveResult(entry, Activity.RESULT_OK, result);
        assertEquals("笑话一则", h.text());

        assertTrue(h.ime.isSlidingPanelVisible());
        RectF r = (RectF) ((Map) field(page, "touchRects")).get(5);
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        ImeHarness.savePng(h.inputView, new File("target/panels/platform-edit.png"));
        tapButton(page, "touchRects", 7 + 5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", SettingManager.getInstance(h.ime).getCustomPackages());
        h.layout(480);
        ImeHarness.savePng(h.inputView, new File("target/panels/platform3.png"));
        tapButton(page, "touchRects", 5);
        transfer = app.getNextStartedActivity();
        assertEquals(6, transfer.getIntExtra("transferType", 0));
        Robolectric.buildActivity(PlatformTransferActivity.class, transfer).setup();
        assertEquals(PlatformAppDownloadActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // Function key 0 again: back on the keyboard, in the same input type.
        functionKey(h, 0);
        h.layout(480);
        assertFalse(h.ime.isSlidingPanelVisible());
        assertEquals(IMEInterface.IME_TYPE_PINYIN, h.ime.getInputType());
    }
}
