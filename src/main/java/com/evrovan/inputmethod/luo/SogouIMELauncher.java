/*
 * Entry activity that sets no content of its own. onCreate finishes the setup guide activity if
 * its static instance is set, starts the settings activity and finishes itself. onDestroy calls
 * Environment.collectGarbage after the superclass teardown.
 */
package com.evrovan.inputmethod.luo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sohu.inputmethod.settings.guide.SettingGuideActivity;

public class SogouIMELauncher extends Activity {

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SettingGuideActivity.instance != null) {
            SettingGuideActivity.instance.finish();
        }

        Intent intent = new Intent();
        intent.setClass(this, SogouIMESettings.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Environment.collectGarbage();
    }
}
