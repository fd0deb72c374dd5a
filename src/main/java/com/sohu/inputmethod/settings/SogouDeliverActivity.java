/*
 * Receives a file handed over by another app, forwards it to SogouIMETabActivity according to its
 * extension, then finishes without showing anything itself. The path comes from the intent's data
 * URI when its scheme is file or content. The original URI is passed on as the new intent's data.
 * No URI or any other extension starts nothing.
 */
package com.sohu.inputmethod.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evrovan.inputmethod.luo.SogouIMETabActivity;

/**
 * Dispatch files delivered by other android app.
 * 
 */
public class SogouDeliverActivity extends Activity {

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);

        Intent intent = getIntent();

        Uri data = intent.getData();

        // The empty string keeps the endsWith checks below false when there is no usable path.
        String fn = "";

        // take the file path from file and content uris
        if (data != null) {
            String fileType = data.toString();

            if (fileType.length() > 0 && fileType != null) {
                String scheme = data.getScheme();
                if ("file".equals(scheme)) {
                    fn = data.getPath();
                } else if ("content".equals(scheme)) {
                    fn = data.getPath();
                }
                // getPath can return null, and resetting to "" keeps the endsWith calls from
                // failing.
                if (fn == null) {
                    fn = "";
                }
            }

        }

        String options = " ********* the file name = " + fn + " **********";
        Intent newintent = new Intent();

        // forward the content for the dispatched file by its type.
        if (fn.endsWith(".scel")) {
            newintent.setAction(Intent.ACTION_VIEW);
            newintent.setClass(this, SogouIMETabActivity.class);
            newintent.putExtra("select_tab", 2);
            newintent.setDataAndType(data, "");
            newintent.putExtra("install_celldict", true);
            startActivity(newintent);
        } else if (fn.endsWith(".sga")) {
            newintent.setAction(Intent.ACTION_VIEW);
            newintent.setClass(this, SogouIMETabActivity.class);
            newintent.putExtra("select_tab", 0);
            newintent.setDataAndType(data, "");
            newintent.putExtra("install_theme", true);
            startActivity(newintent);
        } else if (fn.endsWith(".ssf")) {
            newintent.setAction(Intent.ACTION_VIEW);
            newintent.setClass(this, SogouIMETabActivity.class);
            newintent.putExtra("select_tab", 0);
            newintent.setDataAndType(data, "");
            newintent.putExtra("install_theme", true);
            startActivity(newintent);
        }

        // Runs on every path, whether or not an activity was started.
        this.finish();
    }
}
