/*
 * A preference row that shows underlined text and opens a web address when tapped. The text and
 * address are set through setters and used later: the text when the view is bound, the address on
 * click. A click first tries the launch intent of the stock browser package, turned into a view
 * request for the address, and otherwise falls back to a generic view intent. The activity is
 * started only if the Environment availability checks pass. Any exception is printed and
 * swallowed, so a failed launch does nothing visible.
 */
package com.sohu.inputmethod.settings.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.Preference;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;

public class UrlPreference extends Preference {
    private String url = null;

    private String text = null;

    private Context context;
    
    private TextView urlView;

    public UrlPreference(Context context) {
        this(context, null);
    }

    public UrlPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public UrlPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setText(String txt) {
        text = txt;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        urlView = (TextView) view.findViewById(R.id.url_preference);
        // With no text set, the layout's own text stays. The span covers the whole string, from 0
        // to its length, and is exclusive at both ends, so text inserted at either edge would not
        // be underlined.
        if (text != null) {
            SpannableString str= new SpannableString(text);
            str.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            urlView.setText(str);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View wrapperView = inflater.inflate(R.layout.url_preference, parent, false);
        return wrapperView;
    }

    @Override
    protected void onClick() {
        // With no address set, the row behaves like a plain preference.
        if (url == null) {
            super.onClick();
            return;
        }

        String url = this.url;
        try {
            Uri uri = Uri.parse(url);
            Intent intent;
            PackageManager packageManager = context.getPackageManager();
            String browserApp = "com.android.browser";
            // Returns null when that package is not installed, which selects the generic intent
            // below.
            Intent browserIntent = packageManager.getLaunchIntentForPackage(browserApp);
            if (browserIntent != null) {
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.addCategory(Intent.CATEGORY_DEFAULT);
                browserIntent.setData(uri);
                intent = browserIntent;
            } else {
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }

            // A new task is needed when starting an activity from a context that is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Environment.isSystemActivityAvailable(context, intent, null)
                    || Environment.isSystemServiceAvailable(context, intent, null)) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
