/*
 * Shows the help page bundled in the app assets in a WebView and adds one to the shared statistics
 * counter helpOpenCount each time the activity is created.
 */
package com.sohu.inputmethod.settings;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;

/**
 * 显示帮助信息。
 */
public class HelpActivity extends Activity {

    private WebView helpView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        helpView = (WebView) findViewById(R.id.webView);
        helpView.loadUrl("file:///android_asset/help/SogouHelp.htm");
        
        UpgradeDictionary$StatisticsData data=UpgradeDictionary$StatisticsData.getInstance(getApplicationContext());
        data.helpOpenCount++;
    }
}
