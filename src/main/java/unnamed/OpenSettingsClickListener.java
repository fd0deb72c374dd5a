/*
 * Click handler on the tab activity that opens the settings activity through an explicit intent,
 * started without asking for a result.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.evrovan.inputmethod.luo.SogouIMETabActivity;

// 设置点击监听

public final class OpenSettingsClickListener implements View.OnClickListener {
    private SogouIMETabActivity activity;

    public OpenSettingsClickListener(SogouIMETabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View arg0) {
        final Intent intent = new Intent();
        intent.setClass(activity, SogouIMESettings.class);
        activity.startActivity(intent);
    }
};
