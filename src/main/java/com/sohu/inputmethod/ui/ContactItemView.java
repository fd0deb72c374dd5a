/*
 * A list row view that joins a label, a data line and a check box, and makes the row Checkable by
 * passing every check call straight to the check box. The three child views are found in
 * onFinishInflate by the standard android.R.id text1, text2 and checkbox ids. The row must
 * therefore be inflated from a layout that contains them before any setter or check call, or those
 * calls hit a null field.
 */
package com.sohu.inputmethod.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Custom view for contact item.
 */
public class ContactItemView extends LinearLayout implements Checkable {

    private CheckBox checkBox;
    private TextView labelView;
    private TextView dataView;

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactItemView(Context context) {
        super(context);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public void toggle() {
        checkBox.toggle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        labelView = (TextView) findViewById(android.R.id.text1);
        dataView = (TextView) findViewById(android.R.id.text2);
        checkBox = (CheckBox) findViewById(android.R.id.checkbox);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }
    
    public void setData(String data) {
        dataView.setText(data);
    }
}
