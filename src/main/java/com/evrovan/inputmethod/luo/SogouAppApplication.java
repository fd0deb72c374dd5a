/*
 * Stores the application context in a public static field when the process starts; the field stays
 * null until onCreate runs.
 */
package com.evrovan.inputmethod.luo;

import android.app.Application;
import android.content.Context;

public class SogouAppApplication extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
