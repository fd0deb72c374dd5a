/*
 * A panel of six tappable entries that highlights the entry for the current input type and
 * forwards taps to the running SogouIME instance. bindViews must run after inflation and before
 * updateBackground, since it looks up the entries and registers this view as their click listener.
 * setCurrentIME stores the type pair that updateBackground reads, so it has to be called first for
 * the highlight to change. clearBackgrounds drops every background and tolerates entries that were
 * never bound.
 */
package com.sohu.inputmethod.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.engine.IMEInterface;

/**
 * 切换键盘时的Layout和View
 */
public class KBSwitcherContainer extends LinearLayout implements View.OnClickListener {

    /**
     * Input type last given to setCurrentIME; picks the panel background and which entry is
     * highlighted.
     */
    private int imeType;
    /**
     * Sub type; only read when imeType is 2, where 1 selects the 9-key pinyin entry and any other
     * value selects the 26-key one.
     */
    private int subType;

    private LinearLayout pinyin26Layout;
    private LinearLayout english26Layout;
    private LinearLayout pinyin9Layout;
    private LinearLayout bihuaLayout;
    private LinearLayout handwritingLayout;
    private LinearLayout settingsLayout;

    public KBSwitcherContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bindViews() {
        // findViewById searches this container's children, so the layout must already be inflated;
        // a missing id leaves null, and the setOnClickListener calls below then throw.
        pinyin26Layout = (LinearLayout) this.findViewById(R.id.kbswitch_ll_py26);
        english26Layout = (LinearLayout) this.findViewById(R.id.kbswitch_ll_en26);
        pinyin9Layout = (LinearLayout) this.findViewById(R.id.kbswitch_ll_py9);
        bihuaLayout = (LinearLayout) this.findViewById(R.id.kbswitch_ll_bh);
        handwritingLayout = (LinearLayout) this.findViewById(R.id.kbswitch_ll_hw);
        settingsLayout = (LinearLayout) this.findViewById(R.id.kbswitch_ll_settings);

        pinyin26Layout.setOnClickListener(this);
        english26Layout.setOnClickListener(this);
        pinyin9Layout.setOnClickListener(this);
        bihuaLayout.setOnClickListener(this);
        handwritingLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
    }
    
    public final void updateBackground() {
        // In portrait the second background is chosen only for type 5, while in landscape
        // IMEInterface.isHandwritingIME decides.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (imeType == 5) {
                // Padding values are raw pixels; landscape uses 39 at the bottom instead of 36.
                this.setPadding(29, 36, 29, 36);
                this.setBackgroundResource(R.drawable.luo_kbswitcher_bg2_port);
            } else {
                this.setPadding(29, 36, 29, 36);
                this.setBackgroundResource(R.drawable.luo_kbswitcher_bg1_port);
            }
        } else {
            if (IMEInterface.isHandwritingIME(imeType)) {
                this.setPadding(29, 36, 29, 39);
                this.setBackgroundResource(R.drawable.luo_kbswitcher_bg2_land);
            } else {
                this.setPadding(29, 36, 29, 39);
                this.setBackgroundResource(R.drawable.luo_kbswitcher_bg1_land);
            }
        }
        
        // Every entry is reset to the normal background first so that a previous highlight does
        // not remain when the type changes.
        pinyin26Layout.setBackgroundResource(R.drawable.kbswitch_kb);
        pinyin9Layout.setBackgroundResource(R.drawable.kbswitch_kb);
        english26Layout.setBackgroundResource(R.drawable.kbswitch_kb);
        bihuaLayout.setBackgroundResource(R.drawable.kbswitch_kb);
        handwritingLayout.setBackgroundResource(R.drawable.kbswitch_kb);
        settingsLayout.setBackgroundResource(R.drawable.kbswitch_kb);

        // Highlights the entry of the current IME type
        switch (imeType) {
            // Types 0 and 1 both mark English; e.g. setCurrentIME(2, 1) marks the 9-key pinyin
            // entry, types outside 0 to 5 mark nothing, and the settings entry is never marked.
            case 0:
            case 1:
                english26Layout.setBackgroundResource(R.drawable.luo_kbswitcher_kb_s);
                break;
            case 2:
                if (subType == 1) {
                    pinyin9Layout.setBackgroundResource(R.drawable.luo_kbswitcher_kb_s);
                } else {
                    pinyin26Layout.setBackgroundResource(R.drawable.luo_kbswitcher_kb_s);
                }
                break;
            case 3:
                bihuaLayout.setBackgroundResource(R.drawable.luo_kbswitcher_kb_s);
                break;
            case 4:
            case 5:
                handwritingLayout.setBackgroundResource(R.drawable.luo_kbswitcher_kb_s);
                break;
        }
    }

    /**
     * Only stores the values; updateBackground has to be called afterwards to show them.
     */
    public void setCurrentIME(int i, int j) {
        imeType = i;
        subType = j;
    }

    @Override
    public void onClick(View v) {
        // With no running instance a tap does nothing.
        if (SogouIME.instance != null) {
            // Arguments are the IME type and the keyboard sub type
            switch (v.getId()) {
                case R.id.kbswitch_ll_py26:
                    // The pairs match what updateBackground reads: (2, 2) and (2, 1) select 26-key
                    // and 9-key pinyin.
                    SogouIME.instance.setImeType(2, 2);
                    break;
                case R.id.kbswitch_ll_en26:
                    SogouIME.instance.setImeType(0, 2);
                    break;
                case R.id.kbswitch_ll_py9:
                    SogouIME.instance.setImeType(2, 1);
                    break;
                case R.id.kbswitch_ll_bh:
                    SogouIME.instance.setImeType(3, 1);
                    break;
                case R.id.kbswitch_ll_hw:
                    SogouIME.instance.setImeType(4, 1);
                    break;
                case R.id.kbswitch_ll_settings:
                    // Settings is opened with -1 instead of changing the type.
                    SogouIME.instance.launchSettings(-1);
                    break;
            }
            
            // Runs after every tap, including settings and unknown ids, refreshing the function
            // candidates and closing the popup.
            SogouIME.instance.refreshFunctionCandidates2();
            SogouIME.instance.hidePopupCandidates();
        }
    }
    
    public final void clearBackgrounds() {
        // This removes the panel's own background; the entries are null-checked so this works even
        // if bindViews never ran.
        setBackgroundDrawable(null);
        if(null != pinyin26Layout) {
            pinyin26Layout.setBackgroundDrawable(null);
        }
        if(null != english26Layout) {
            english26Layout.setBackgroundDrawable(null);
        }
        if(null != pinyin9Layout) {
            pinyin9Layout.setBackgroundDrawable(null);
        }
        if(null != bihuaLayout) {
            bihuaLayout.setBackgroundDrawable(null);
        }
        if(null != handwritingLayout) {
            handwritingLayout.setBackgroundDrawable(null);
        }
        if(null != settingsLayout) {
            settingsLayout.setBackgroundDrawable(null);
        }
    }
}
