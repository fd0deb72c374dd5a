package unnamed;

import android.widget.AbsListView;

/**
 * 功能描述：滚动状态监听器
 *
 */
final class AppRecommendScrollListener implements AbsListView.OnScrollListener {

    private AppRecommendView panel;

    AppRecommendScrollListener(AppRecommendView panel) {
        this.panel = panel;
    }
    /**
     * 功能描述：滚动状态监听器
     */
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: { // 滚动停止
                if (!panel.iconSyncLoader.isRunning()) {
                    // The 200 ms delay lets a touch scroll that follows cancel the resume before
                    // it runs.
                    panel.handler.sendEmptyMessageDelayed(104,
                            200);
                }
                break;
            }
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: { // 手指拖着滚动
                // Drops a resume queued by an earlier idle state, so icons do not load while the
                // finger drags.
                if (panel.handler.hasMessages(104)) {
                    panel.handler.removeMessages(104);
                }
                panel.iconSyncLoader.stop();
                break;
            }
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING: { // 松手之后滚动
                int start = panel.downloadList.getFirstVisiblePosition();
                int end = panel.downloadList.getLastVisiblePosition();
                // During a fling, loading continues only when the first or last row is already in
                // view. Anywhere else it stops and waits for the idle state to resume it.
                if (end == panel.appListAdapter.getCount() - 1) { // 到最后一项
                    panel.iconSyncLoader.setRange(start, end);
                    panel.iconSyncLoader.resume();
                } else if (start == 0) { // 到第一项
                    panel.iconSyncLoader.setRange(start, end);
                    panel.iconSyncLoader.resume();
                } else { // 其它情况
                    if (panel.handler.hasMessages(104)) {
                        panel.handler.removeMessages(104);
                    }
                    panel.iconSyncLoader.stop();
                }
                break;
            }
            default:
                break;
        }// switch
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }
}
