/*
 * Shows the about screen and counts taps on the version text. onCreate zeroes the counter and
 * attaches a click listener, which changes that private count through the two static helpers
 * below.
 */
package com.sohu.inputmethod.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.R;

import unnamed.AboutActivityClickListener;

public class AboutActivity extends Activity
{
  private int clickCount;
  private TextView versionView;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about);

    clickCount = 0;

    versionView = ((TextView)findViewById(R.id.sogouinput_version));
    versionView.setOnClickListener(new AboutActivityClickListener(this));
  }
  
  /**
   * Pre-increments and returns the new count, so the first tap after a reset yields 1.
   */
  public static int incrementClickCount(AboutActivity activity)
  {
    return (activity.clickCount = activity.clickCount + 1);
  }
  
  public static int resetClickCount(AboutActivity activity)
  {
    return activity.clickCount = 0;
  }
}
