/*
 * Lets the user draw a gesture on an overlay and bind it to an action chosen in a spinner, either
 * creating a new gesture (CATAGORY 1) or editing the one that GestureListActivity left in its
 * static lastGesture (any other value). The overlay listener and the button listeners reach this
 * activity's state through the static accessors. saveGesture takes the drawn gesture from the
 * overlay, tags it with the spinner position and the matching code, replaces or adds it in the
 * shared gesture library, saves the library and closes the screen.
 */
package com.sohu.inputmethod.settings;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.gesture.Gesture;
import com.sohu.inputmethod.gesture.GestureOverlayView;

import unnamed.GestureLibrary;
import unnamed.GestureSaveClickListener;
import unnamed.GestureCancelClickListener;
import unnamed.GestureEditListener;

/**
 * 手势编辑器。
 */
public class GestureEditActivity extends Activity {
    private GestureOverlayView overlayView;

    /**
     * In create mode this stays null until a listener sets it through setCurrentGesture; while it
     * is null, saveGesture only finishes.
     */
    private Gesture currentGesture;

    private Spinner actionSpinner;

    private Button saveButton;

    private Button cancelButton;

    /**
     * Only assigned in edit mode; it is the entry removed from the library before the new one is
     * added.
     */
    private Gesture editingGesture;

    // 标志来自手势列表的创建按钮或来自手势列表子项的编辑操作
    private int mode;

    // 与下拉列表顺序对应的手势代码
    private int gestureCodes[];

    // 与下拉列表顺序对应的手势名称
    private String[] gestureKeyNames;

    /**
     * Static accessors let the listener classes read and replace this activity's fields.
     */
    public static Button getSaveButton(GestureEditActivity activity) {
        return activity.saveButton;
    }

    public static Gesture getCurrentGesture(GestureEditActivity activity) {
        return activity.currentGesture;
    }

    public static Gesture setCurrentGesture(GestureEditActivity activity, Gesture gesture) {
        activity.currentGesture = gesture;
        return gesture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_edit);

        // Index i of both arrays and spinner position i describe the same action, so both arrays
        // need at least as many entries as the spinner.
        gestureCodes = getResources().getIntArray(R.array.gesture_code); // 得到各个手势的代码
        gestureKeyNames = getResources().getStringArray(R.array.gesture_key_name); // 得到各个手势的名称
        overlayView = (GestureOverlayView) findViewById(R.id.gestures_overlay); // 这是display手势的面板
        overlayView.addOnGestureListener(new GestureEditListener(this, (byte) 0));
        overlayView.setFadeOffset(2000);
        // 覆盖视图可以进行滚动滚动;
        overlayView.setHorizontalScrollBarEnabled(true);

        actionSpinner = (Spinner) findViewById(R.id.action); // 手势&操作的对应关系
        saveButton = (Button) findViewById(R.id.save); // 保存设置
        cancelButton = (Button) findViewById(R.id.cancel); // 取消设置
        saveButton.setOnClickListener(new GestureSaveClickListener(this));
        cancelButton.setOnClickListener(new GestureCancelClickListener(this));

        // A missing extra defaults to 1, so a plain launch opens in create mode with the save
        // button disabled.
        int catagory = getIntent().getIntExtra("CATAGORY", 1);
        // if 1, 手势创建
        if (catagory == 1) {
            saveButton.setEnabled(false);
            mode = 1;
        } else { // 手势编辑
            saveButton.setEnabled(true);
            // lastGesture is set by GestureListActivity.editGesture just before it starts this
            // activity.
            editingGesture = GestureListActivity.getLastGesture();
            Log.d("GestureEditActivity", "rectf,centerX=" + editingGesture.getBounds().centerX()
                    + "&y=" + editingGesture.getBounds().centerY());
            Log.d("GestureEditActivity", "overlayview width=" + overlayView.getWidth());
            this.currentGesture = editingGesture;
            if (editingGesture == null) {
                Log.d("GestureEditActivity", "null gestureeeeeeeeeeeeeeeeee");
            }
            overlayView.setGesture(editingGesture);

            // 取得该手势动作的序号，显示在下拉列表中
            int sequence = editingGesture.getSequence();

            actionSpinner.setSelection(sequence);
            mode = 2;
        }
    }

    /**
     * Returns without finishing when the overlay gesture has no strokes, so the screen stays open.
     * Example: with spinner position 2 the gesture gets sequence 2, orientation gestureCodes[2]
     * and is stored under gestureKeyNames[2].
     */
    public void saveGesture(View v) {
        if (currentGesture != null) {
            currentGesture = overlayView.getGesture();
            if (currentGesture.getStrokes().size() == 0) {
                return;
            }
            Log.d("GestureEditActivity", "rectf1,centerX=" + currentGesture.getBounds().centerX()
                    + "&y=" + currentGesture.getBounds().centerY());
            Log.d("GestureEditActivity", "getwidth()=" + overlayView.getWidth());
            int actionIndex = actionSpinner.getSelectedItemPosition();
            currentGesture.setSequence(actionIndex);
            currentGesture.setOrientation(gestureCodes[actionIndex]);
            // This is the static library owned by GestureListActivity; it is only created in that
            // activity's onCreate.
            GestureLibrary gestureStore = GestureListActivity.getSynchronizedGestureStore();
            // if 1, 手势创建
            if (mode == 1) {
                gestureStore.addGesture(gestureKeyNames[actionIndex], currentGesture);
            } else { // 手势编辑
                // Edit mode removes the old entry under the name passed in the NAME extra, then
                // adds the new gesture under the name of the selected action, which may differ.
                gestureStore.removeGesture(getIntent().getStringExtra("NAME"), editingGesture);
                gestureStore.addGesture(gestureKeyNames[actionIndex], currentGesture);
            }
            // The library is written out before finish, so the list screen reloads the saved state
            // in onActivityResult.
            gestureStore.save();
        }
        finish();
    }

    /**
     * Closes without touching the library; the list screen still reloads on return.
     */
    public void cancelGesture(View v) {
        finish();
    }
}
