/*
 * Shows an account row with a title, a summary and a sync icon. It builds its whole view once, in
 * the constructor, from the account state held by SettingManager. The row shows the account name
 * when logged in, otherwise a fixed prompt string. The icon switches between two bitmaps that are
 * decoded up front, depending on whether sync is enabled. getView hands back that single prebuilt
 * container, and the public methods change the icon and summary in place. release recycles both
 * bitmaps and clears every reference, so none of the other methods may run after it.
 */
package com.sohu.inputmethod.settings.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.SettingManager;

public class ImagePreference extends Preference {
    private TextView summaryView;

    private ImageView iconView;

    private LinearLayout container;

    private Context context;

    /**
     * Both bitmaps are decoded once and swapped into iconView as the sync state changes; release
     * recycles them.
     */
    private Bitmap activeBitmap, inactiveBitmap;

    public ImagePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImagePreference(Context context) {
        this(context, null);
    }

    public ImagePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context must be a PreferenceActivity, or this cast throws. Its list view serves only
        // as the layout parent, since attachToRoot is false.
        container = (LinearLayout) inflater.inflate(R.layout.sogou_image_preference,
                ((PreferenceActivity) context).getListView(), false);
        ((TextView) container.findViewById(R.id.title)).setText(R.string.title_account);
        summaryView = (TextView) container.findViewById(R.id.summary);
        iconView = (ImageView) container.findViewById(R.id.image);
        activeBitmap = Environment.readBitMap(this.context, R.drawable.sync_green);
        inactiveBitmap = Environment.readBitMap(this.context, R.drawable.sync_grey);

        // When logged out, the icon keeps whatever the layout sets, and only the summary changes.
        if (SettingManager.getInstance(context).isAccountLoggedIn()) {
            summaryView.setText(SettingManager.getInstance(context).getAccountName());
            if (SettingManager.getInstance(context).isAccountSyncEnabled()) {
                iconView.setImageBitmap(activeBitmap);
            } else {
                iconView.setImageBitmap(inactiveBitmap);
            }
        } else {
            summaryView.setText(R.string.sum_account);
        }
    }

    public final void showActiveIcon() {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageBitmap(activeBitmap);
    }

    public final void showInactiveIcon() {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageBitmap(inactiveBitmap);
    }

    public final void hideIcon() {
        iconView.setVisibility(View.GONE);
    }

    public final void setSummary(String username) {
        summaryView.setText(username);
    }

    public final void resetSummary() {
        summaryView.setText(R.string.sum_account);
    }

    /**
     * convertView and parent are ignored. The same container from the constructor is always
     * returned, so the base class never inflates or binds a view for this row.
     */
    @Override
    public View getView(View convertView, ViewGroup parent) {
        return container;
    }

    /**
     * The isRecycled checks make a second call skip recycling. The fields are then nulled, so the
     * bitmaps and views can be collected.
     */
    public final void release() {
        if (activeBitmap != null && !activeBitmap.isRecycled()) {
            activeBitmap.recycle();
        }

        if (inactiveBitmap != null && !inactiveBitmap.isRecycled()) {
            inactiveBitmap.recycle();
        }

        activeBitmap = null;

        inactiveBitmap = null;

        Environment.unbindDrawablesAndRecyle(container);

        summaryView = null;

        iconView = null;

        container = null;

        context = null;

    }
}
