/*
 * Forwards a row tap to panel.onItemClick with the raw list position, which counts the ad header
 * row when it is shown.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * 功能描述：列表项点击监听器
 *
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {

    private AppRecommendView panel;

    ItemClickListener(AppRecommendView panel) {
        this.panel = panel;
    }
    /**
     * 功能描述：列表项点击事件
     */
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        panel.onItemClick(position);
    }
}
