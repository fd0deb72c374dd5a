package com.evrovan.inputmethod.luo;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Inflates every layout in R.layout, so a layout with a wrong tag, attribute or view class fails.
 * A layout whose custom view class is not in the build yet is left out while that class is
 * missing, and taken in as soon as it compiles.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    /** Layout name to the custom view class it needs that is not in the build yet. */
    private static final Map<String, String> WAITING = new HashMap<String, String>();

    static {
        WAITING.put("gesture", "com.sohu.inputmethod.gesture.GestureOverlayView");
        WAITING.put("gesture_edit", "com.sohu.inputmethod.gesture.GestureOverlayView");
        WAITING.put("cell_manager_list_view", "com.evrovan.inputmethod.luo.ImageTextButton");
        WAITING.put("tab_theme_manage_list", "com.evrovan.inputmethod.luo.ImageTextButton");
        WAITING.put("hotdict_xml_show", "com.sohu.inputmethod.settings.hotdict.RefreshableView");
        WAITING.put("floating_window", "com.evrovan.inputmethod.luo.ComposingView");
        WAITING.put("floating_window_cloud", "com.evrovan.inputmethod.luo.CandidateCloudView");
        WAITING.put("platform_app_detail_page", "com.sohu.inputmethod.platform.AppDetailImagesView");
        WAITING.put("inner_multimedia_float", "com.sohu.inputmethod.multimedia.TimerRecView");
        WAITING.put("multimedia_fragment_audio", "com.sohu.inputmethod.multimedia.ProgressVoiceView");
        WAITING.put("capture", "com.sohu.inputmethod.dimensionalbarcode.ViewfinderView");
        WAITING.put("theme_tab_preview_container", "com.sohu.inputmethod.settings.ThemeTabPreviewContainer");
    }

    private static boolean inBuild(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        for (Field field : R.layout.class.getFields()) {
            String name = field.getName();
            // A preference screen that MultimediaSettingActivity loads, not a view layout.
            if (name.equals("multimedia_setting")) {
                continue;
            }
            if (WAITING.containsKey(name) && !inBuild(WAITING.get(name))) {
                continue;
            }
            assertNotNull(name, inflater.inflate(field.getInt(null), parent, false));
        }
    }
}
