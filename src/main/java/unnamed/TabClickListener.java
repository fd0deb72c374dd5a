/*
 * Switches tabs in the tab activity. A click on the tab already shown does nothing. Otherwise the
 * tab being left cleans up first, then the tab matching the clicked view's id (0 to 3) is shown,
 * and tab 3 also clears the new-app badge and its flag.
 */
package unnamed;

import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMETabActivity;
import com.sohu.inputmethod.settings.SettingManager;

// 选项卡单击监听

public final class TabClickListener implements View.OnClickListener {
    private SogouIMETabActivity activity;

    public TabClickListener(SogouIMETabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (v.getId() != SogouIMETabActivity.getCurrentTab(activity)) {
        	// Cleanup uses the tab that was current before the switch: tab 0 pauses the theme
        	// manager, tab 2 leaves cell-dictionary selection mode, and other tabs need none. A
        	// null manager is skipped.
        	switch (SogouIMETabActivity.getCurrentTab(activity)) {
            // 从主题页切换出去
            case 0:
                if (SogouIMETabActivity.getThemeManager(activity) != null) {
                	SogouIMETabActivity.getThemeManager(activity).onPause();
                }
                break;
            case 2:
                if (SogouIMETabActivity.getCellDictManager(activity) != null) {
                	SogouIMETabActivity.getCellDictManager(activity).exitSelectMode();
                }
                break;
        }

        int id = v.getId();
        // An id outside 0 to 3 still runs the cleanup above but shows no tab.
        if (id == 0) {
        	SogouIMETabActivity.showThemeTabDefault(activity);
        } else if (id == 1) {
        	SogouIMETabActivity.showHotDictTabDefault(activity);
        } else if (id == 2) {
        	SogouIMETabActivity.showCellDictTabDefault(activity);
        } else if (id == 3) {
            // 点击之后隐藏新应用提示的小红点
            activity.findViewById(R.id.iv_new_recommend_app).setVisibility(View.GONE);
            SettingManager.getInstance(activity.getApplicationContext()).setNewRecommendAppFlag(false);
        	SogouIMETabActivity.showAppRecommendTabDefault(activity);
        }
        }
    }
};
