package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * 功能描述：列表项长点击监听器
 *
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private AppRecommendView panel;

    ItemLongClickListener(AppRecommendView panel) {
        this.panel = panel;
    }
    /**
     * 功能描述：列表项长点击事件
     */
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        panel.onItemLongClick(position);

        // Returning true reports the long press as consumed, so the list does not also deliver an
        // ordinary click.
        return true;
    }
}
