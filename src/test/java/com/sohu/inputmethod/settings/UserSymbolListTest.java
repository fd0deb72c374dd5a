package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserSymbolListTest {

    @Before
    public void settingsOpenedFirst() {
        // the symbol screens are opened from the settings screen, which sets up Environment (once
        // a process: its files directory stays that of the first test)
        Environment.initInstance(RuntimeEnvironment.getApplication());
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void categoryIsSavedToSymuserOnPause() throws Exception {
        Intent intent = new Intent().setType("自定义");
        ActivityController<UserSymbolList> controller =
                Robolectric.buildActivity(UserSymbolList.class, intent).setup();
        controller.pause();

        File saved = new File(Environment.appFilesDir, "symuser.xml");
        String xml = read(saved);
        assertTrue(xml.contains("name=\"自定义\""));
        assertTrue(xml.contains("text=\"^_^\""));
    }

    @Test
    public void editedSymbolReplacesTheOldOneInSymuser() throws Exception {
        ActivityController<UserSymbolList> list =
                Robolectric.buildActivity(UserSymbolList.class, new Intent().setType("自定义")).setup();

        // a touch on the first row opens the editor on its symbol
        View symbolView = list.get().findViewById(8);
        list.get().onTouch(symbolView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent edit = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        assertEquals("^_^", edit.getStringExtra("key_edited_symbol"));

        UserSymbolEdit editor = Robolectric.buildActivity(UserSymbolEdit.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit)).setText("^o^");
        ((EditText) editor.findViewById(R.id.name)).setText("笑");
        editor.findViewById(R.id.confirmButton).performClick();
        assertTrue(editor.isFinishing());

        shadowOf(list.get()).receiveResult(edit, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("^o^", UserSymbolList.getSymbols().get(0));
        String xml = read(new File(Environment.appFilesDir, "symuser.xml"));
        assertTrue(xml.contains("text=\"^o^\" name=\"笑\""));
    }

    private static ActivityController<UserSymbolList> open() {
        return Robolectric.buildActivity(UserSymbolList.class, new Intent().setType("自定义")).setup();
    }

    /** The table's rows as "symbol name" pairs, blank rows left out. */
    private static String rows(UserSymbolList list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            String symbol = ((TextView) list.findViewById(i + 8)).getText().toString();
            if (!symbol.isEmpty())
                rows.append(symbol).append(' ').append(((TextView) list.findViewById(i + 16)).getText()).append(';');
        }
        return rows.toString();
    }

    private static void choose(UserSymbolList list, Menu menu, int id) {
        list.onOptionsItemSelected(menu.findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void add(ActivityController<UserSymbolList> screen, Menu menu, String symbol, String name) {
        UserSymbolList list = screen.get();
        choose(list, menu, 0);
        Intent insert = shadowOf(list).getNextStartedActivityForResult().intent;
        screen.pause().stop();
        UserSymbolEdit editor = Robolectric.buildActivity(UserSymbolEdit.class, insert).setup().get();
        ((EditText) editor.findViewById(R.id.edit)).setText(symbol);
        ((EditText) editor.findViewById(R.id.name)).setText(name);
        editor.findViewById(R.id.confirmButton).performClick();
        // back on the list, Android starts it again before it hands on the result
        screen.restart();
        shadowOf(list).receiveResult(insert, Activity.RESULT_OK, null);
        screen.resume();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuAddsDeletesAndRestoresSymbols() throws Exception {
        // Environment keeps the first test's files dir, so this test starts from the bundled table
        File saved = new File(Environment.appFilesDir, "symuser.xml");
        saved.delete();
        String defaults = "^_^ 微笑;(^o^)/ 欢呼;T_T 流泪;(*^_^*) 害羞;→_→ 斜眼;o(∩_∩)o 开心;";
        ActivityController<UserSymbolList> screen = open();
        UserSymbolList list = screen.get();
        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        assertEquals("添加 编辑 删除 恢复默认", menu.getItem(0).getTitle() + " " + menu.getItem(1).getTitle()
                + " " + menu.getItem(2).getTitle() + " " + menu.getItem(3).getTitle());

        add(screen, menu, "g5♪", "音符");
        add(screen, menu, "#_#", "井号");
        assertTrue(read(saved).contains("text=\"#_#\" name=\"井号\""));
        screen = open();
        list = screen.get();
        assertEquals(defaults + "g5♪ 音符;#_# 井号;", rows(list));

        // on the reopened screen's menu, the first added row is deleted after its dialog
        list.onCreateOptionsMenu(menu);
        list.findViewById(6 + 8).requestFocus();
        choose(list, menu, 2);
        confirm();
        assertEquals(defaults + "#_# 井号;", rows(list));
        assertFalse(read(saved).contains("g5♪"));

        // an empty name saves the symbol under its own text
        add(screen, menu, "☆☆", "");
        assertEquals(defaults + "#_# 井号;☆☆ ☆☆;", rows(open().get()));

        choose(list, menu, 3);
        confirm();
        assertEquals(defaults, rows(list));
        assertEquals(defaults, rows(open().get()));
    }

    @Test
    public void spacedCopyOfAListedSymbolIsRefused() throws Exception {
        new File(Environment.appFilesDir, "symuser.xml").delete();
        UserSymbolList list = open().get();
        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        choose(list, menu, 0);
        Intent insert = shadowOf(list).getNextStartedActivityForResult().intent;
        UserSymbolEdit editor = Robolectric.buildActivity(UserSymbolEdit.class, insert).setup().get();
        // the spaces are stripped before saving, so this is "^_^", already the first row
        ((EditText) editor.findViewById(R.id.edit)).setText("^ _ ^");
        editor.findViewById(R.id.confirmButton).performClick();
        assertFalse(editor.isFinishing());
    }
}
