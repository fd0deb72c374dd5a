/*
 * Handles taps on the detail image strip using the activity's per-position load states. Tapping a
 * state-2 image resets every state-2 entry to 0 and restarts the image download. Tapping a state-1
 * image opens it large.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.sohu.inputmethod.platform.AppDetailActivity;

public final class AppDetailImageItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    private AppDetailActivity activity;

    public AppDetailImageItemClickListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions outside the URL list are ignored. The state list is read at the same index, so
        // it must be at least as long as the URL list.
        if (position < 0 || position >= AppDetailActivity.getImageUrls(activity).size()) {
            return;
        }

        int state = ((Integer) AppDetailActivity.getImageLoadStates(activity).get(position)).intValue();
        // Resets all entries in state 2, not only the tapped one, then restarts the download and
        // redraws the adapter. The local state keeps its old value, so the state-1 branch below is
        // skipped.
        if (state == 2) {
            int count = AppDetailActivity.getImageLoadStates(activity).size();
            for (int i = 0; i < count; i++) {
                if (((Integer) AppDetailActivity.getImageLoadStates(activity).get(i)).intValue() == 2) {
                    AppDetailActivity.getImageLoadStates(activity).set(i, 0);
                }
            }

            AppDetailActivity.startDetailImagesDownload(activity);
            AppDetailActivity.getImagesAdapter(activity).notifyDataSetChanged();
        }

        if (state == 1) {
            // A large image opens only when no popup exists or the current one is hidden, so a tap
            // while a popup is showing is ignored.
            if (AppDetailActivity.getLargeImagePopup(activity) == null || !AppDetailActivity.getLargeImagePopup(activity).isShowing()) {
                AppDetailActivity.showLargeImage(activity, position);
            }
        }
    }

}
