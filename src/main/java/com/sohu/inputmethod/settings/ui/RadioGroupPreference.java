/*
 * Radio-style preferences that share one stored string under a common groupKey. The member whose
 * key equals the groupKey acts as the group root. As each member attaches, it is appended to a
 * list held by that root. Checking a member writes its entryValue under groupKey by briefly
 * swapping its own key, then unchecks every other member in the root's list. On start-up, a member
 * is checked only if the stored group value equals its entryValue.
 */
package com.sohu.inputmethod.settings.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RadioButton;

import com.evrovan.inputmethod.luo.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StyleableIds;

/**
 * <p>
 * 单选项组的Preference。
 * </p>
 * <p>
 * 在一个Preference组下，可以通过设置相同的“groupKey”，以使多个单选项在逻辑上形成互斥的分组。
 * </p>
 * <p>
 * 在单选项组中的首个选项上设置主key，即普通的Preference元素key，请确保在PreferenceScreen中唯一
 * </p>
 *
 */
public class RadioGroupPreference extends Preference {

    /**
     * 单选按钮控件
     */
    private RadioButton mRadioBtn;

    /**
     * 互斥分组键值，即将此分组所有Preference的组键值设为相同
     */
    private String groupKey;

    /**
     * 该条目的选项值
     */
    private String entryValue;

    /**
     * 当前Preference的键值？请保证同一个RadioGroupPreference分组下都是相同的key，一般为此分组的主元素
     */
    private String key;

    /**
     * Filled only on the group's root, in onAttachedToActivity. It holds the root followed by each
     * attached member.
     */
    private List group;

    private boolean checked;

    /**
     * Attribute 0 is the entry value and 1 is the group key. Both must be present, since toString
     * is called on them.
     */
    public RadioGroupPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.RadioGroupPreference, 0,
                0);

        String key = getKey();
        if (key != null) {
            this.key = key.toString();
        }
        this.groupKey = ta.getText(1).toString();
        this.entryValue = ta.getText(0).toString();

        if (TextUtils.isEmpty(this.key) && !TextUtils.isEmpty(this.groupKey)) {
        }
        ta.recycle();
    }

    public RadioGroupPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Only constructors that pass through this one get the radio widget layout.
        setWidgetLayoutResource(R.layout.radiogroup);
    }

    public RadioGroupPreference(Context context) {
        this(context, null);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        mRadioBtn = (RadioButton) view.findViewById(android.R.attr.theme);

        if (mRadioBtn != null && mRadioBtn instanceof Checkable) {
            ((Checkable) mRadioBtn).setChecked(checked);
        }
    }

    @Override
    protected void onClick() {
        super.onClick();

        // Clicking an already checked item does nothing, so a click can never uncheck a member.
        if (!checked) {
            boolean state = !checked;
            setChecked2(state);
        }
    }

    /**
     * Unchecking only updates the field and the widget. Only checking persists and updates the
     * group, so the calls to setChecked2(false) from updateGroup do not recurse.
     */
    public final void setChecked2(boolean chkstate) {
        checked = chkstate;
        if (mRadioBtn != null) {
            mRadioBtn.setChecked(chkstate);
        }

        if (chkstate) {
            // 1.更新“preference”组
            // 2.更新“groupKey”的selected值
            // 3.通知上级“preferenceScreen”视图更新
            setKey(groupKey);
            // persistString writes under the current key, so the key is switched to groupKey for
            // this one write. It is restored right after, so the preference keeps its own
            // identity.
            persistString(entryValue);
            setKey(this.key);

            notifyChanged();

            updateGroup();
        }
    }

    public final String getGroupKey() {
        return groupKey;
    }

    public final String getEntryValue() {
        return entryValue;
    }

    private void updateGroup() {
        // The root is found by its key, which equals groupKey. If there is no root, or no member
        // has attached yet, nothing is unchecked.
        RadioGroupPreference preference = (RadioGroupPreference) findPreferenceInHierarchy(groupKey);
        if (preference != null) {
            List group = preference.group;
            if (group != null) {
                for (int i = 0; i < group.size(); i++) {
                    if (group.get(i) != this) {
                        ((RadioGroupPreference) group.get(i)).setChecked2(false);
                    }
                }
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);
        setKey(groupKey);// 将持久存储的key设为“groupKey”
        // getPersistedString(null) returns null when the group has no stored value, so equals is
        // false and the item starts unchecked.
        setChecked2(entryValue.equals(getPersistedString(null)));
        setKey(this.key);
    }

    @Override
    protected void onAttachedToActivity() {
        super.onAttachedToActivity();

        // On first registration the root creates the list with itself in it, and then this member
        // is appended.
        if (!TextUtils.isEmpty(groupKey)) {
            Preference preference = findPreferenceInHierarchy(groupKey);
            if (preference != null && preference instanceof RadioGroupPreference) {
                RadioGroupPreference parent = (RadioGroupPreference) preference;
                if (parent.group == null) {
                    parent.group = new ArrayList();
                    parent.group.add(parent);
                }
                parent.group.add(this);
            }
        }

    }

}
