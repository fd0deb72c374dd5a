/*
 * Activity with no content: onCreate starts the settings activity by explicit class and finishes
 * itself at once, so only the settings screen remains.
 */
package com.evrovan.inputmethod.luo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SogouIMESettingsLauncher extends Activity {

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent();

        intent.setClass(this, SogouIMESettings.class);
        startActivity(intent);
        finish();
    }
}
