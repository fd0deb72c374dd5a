/*
 * Abstract Android service base whose getApplicationContext is final and always returns null, so
 * subclasses cannot supply an application context.
 */
package com.evrovan.inputmethod.plugin;

import android.app.Service;
import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;

public abstract class SogouPluginBase extends Service {

    public SogouPluginBase() {
        new HashSet<>();
        new HashMap<>();
        new HashMap<>();
    }

    @Override
    public final Context getApplicationContext() {
        return null;
    }
}
