/*
 * Tracks scrolling of the tab's theme list and records the visible row range. It hides the preview
 * window on any scroll and, once the list settles, posts message 13 carrying the list view after
 * 200 ms; a resumed scroll cancels that message. When the last row comes into view it starts the
 * recommend thread to load more, and the tab's installing flag guards against starting it twice.
 */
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
            // 0 is SCROLL_STATE_IDLE. Message 13 is posted only if a scroll was recorded, so
            // repeated idle reports post it at most once per scroll.
            case 0:
                if (ThemeListManagerTab.isScrolling(this.tab)) {
                    ThemeListManagerTab.setScrolling(this.tab, false);
                    Message obtain = Message.obtain();
                    obtain.what = 13;
                    obtain.obj = absListView;
                    ThemeListManagerTab.getUiHandler(this.tab).sendMessageDelayed(obtain, 200L);
                    return;
                }
                return;
            // 1 and 2 are touch scroll and fling. Removing pending message 13 means a stop
            // followed within 200 ms by a new scroll never delivers it.
            case 1:
                if (ThemeListManagerTab.getUiHandler(this.tab).hasMessages(13)) {
                    ThemeListManagerTab.getUiHandler(this.tab).removeMessages(13);
                }
                ThemeListManagerTab.setScrolling(this.tab, true);
                return;
            case 2:
                if (ThemeListManagerTab.getUiHandler(this.tab).hasMessages(13)) {
                    ThemeListManagerTab.getUiHandler(this.tab).removeMessages(13);
                }
                ThemeListManagerTab.setScrolling(this.tab, true);
                return;
            default:
                return;
        }
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
        ThemeListManagerTab.setFirstVisibleRow(this.tab, i);
        // The last row is exclusive: first row 10 with 5 visible items gives 15.
        ThemeListManagerTab.setLastVisibleRow(this.tab, i + i2);
        if (ThemeListManagerTab.getPreviewWindow(this.tab) != null && ThemeListManagerTab.getPreviewWindow(this.tab).isShowing()) {
            this.tab.hidePreviewWindow();
        }
        // Load the next page once the last item comes into view
        if (ThemeListManagerTab.isInstalling(this.tab) || ThemeListManagerTab.isLoadFinished(this.tab) || i3 == 0 || i + i2 != i3) {
            return;
        }
        // Setting the flag before starting the thread keeps later onScroll calls from starting a
        // second load. With first row 15, 5 visible and 20 total, the load starts; with 21 total
        // it does not. The zero-total guard keeps an empty list, where 0 + 0 == 0, from
        // triggering.
        ThemeListManagerTab.setInstalling(this.tab, true);
        ThemeListManagerTab.startRecommendThread(this.tab);
    }
}
