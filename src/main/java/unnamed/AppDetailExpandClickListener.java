/*
 * On click, hides the image error layout. If the progress container exists, it shows that
 * container and starts a fresh AppDetailExpandThread, which downloads the detail images. The new
 * thread is stored on the activity, replacing any earlier one.
 */
package unnamed;

import android.view.View;

import com.sohu.inputmethod.platform.AppDetailActivity;

public final class AppDetailExpandClickListener implements View.OnClickListener {
    final AppDetailActivity activity;

    public AppDetailExpandClickListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppDetailActivity.getImagesErrorLayout(activity).setVisibility(View.GONE);
        if (AppDetailActivity.getImagesProgressContainer(activity) != null) {
            AppDetailActivity.getImagesProgressContainer(activity).setVisibility(View.VISIBLE);
            AppDetailActivity.setImageListThread(activity, new AppDetailExpandThread(this));
            AppDetailActivity.getImageListThread(activity).start();
        }
    }

}
