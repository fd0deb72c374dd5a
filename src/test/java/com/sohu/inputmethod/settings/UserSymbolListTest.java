package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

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
}
