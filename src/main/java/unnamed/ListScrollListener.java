package unnamed;

import android.os.Message;
import android.widget.AbsListView;

import com.sohu.inputmethod.settings.ThemeListManagerTab;

public final class ListScrollListener implements AbsListView.OnScrollListener {
    private ThemeListManagerTab tab;

    public ListScrollListener(ThemeListManagerTab tab) {
        this.tab = tab;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            // Idle: only when a scroll was in progress, post message 13 with the list after 200
            // ms.
            case 0:
                if (ThemeListManagerTab.isScrolling(this.tab)) {
                    ThemeListManagerTab.setScrolling(this.tab, false);
                    Message obtain = Message.obtain();
                    obtain.what = 13;
                    obtain.obj = absListView;
                    ThemeListManagerTab.getHandler(this.tab).sendMessageDelayed(obtain, 200L);
                    return;
                }
                return;
            // Touch scroll cancels a pending message 13 so it is never sent while the list moves.
            case 1:
                if (ThemeListManagerTab.getHandler(this.tab).hasMessages(13)) {
                    ThemeListManagerTab.getHandler(this.tab).removeMessages(13);
                }
                ThemeListManagerTab.setScrolling(this.tab, true);
                return;
            // Fling does the same as a touch scroll.
            case 2:
                if (ThemeListManagerTab.getHandler(this.tab).hasMessages(13)) {
                    ThemeListManagerTab.getHandler(this.tab).removeMessages(13);
                }
                ThemeListManagerTab.setScrolling(this.tab, true);
                return;
            default:
                return;
        }
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
        ThemeListManagerTab.setFirstVisibleItem(this.tab, i);
        // Exclusive end: with first 10 and 5 items visible, this stores 15.
        ThemeListManagerTab.setLastVisibleItem(this.tab, i + i2);
        if (ThemeListManagerTab.getPreviewWindow(this.tab) != null && ThemeListManagerTab.getPreviewWindow(this.tab).isShowing()) {
            this.tab.hidePreviewWindow();
        }
        // Load the next page once the last item comes into view
        if (ThemeListManagerTab.isLoading(this.tab) || ThemeListManagerTab.isAllLoaded(this.tab) || i3 == 0 || i + i2 != i3) {
            return;
        }
        // Set before loading so the next onScroll calls do not start a second load.
        ThemeListManagerTab.setLoading(this.tab, true);
        ThemeListManagerTab.loadMore(this.tab);
    }
}
