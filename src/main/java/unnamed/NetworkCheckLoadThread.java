/*
 * Loads the cached recommendation list off the UI thread. On success it refreshes app states, sets
 * dataReady and posts 102 with arg1 200. On failure it clears dataReady and calls
 * onNetworkUnavailable from this thread.
 */
package unnamed;

import android.os.Message;

/**
 * 功能描述：加载App推荐列表的线程
 *
 */
final class NetworkCheckLoadThread extends Thread {

    private AppRecommendView panel;

    NetworkCheckLoadThread(AppRecommendView panel) {
        this.panel = panel;
    }
    /**
     * 功能描述：启动加载App推荐列表
     */
    public final void run() {
        if (panel.loadCachedAppList()) { // 尝试获取缓存列表
            panel.refreshAppStates();
            panel.dataReady = true;
            Message msg = panel.handler.obtainMessage();
            msg.what = 102;
            msg.arg1 = 200;
            panel.handler.sendMessage(msg);
        } else {
            panel.dataReady = false;
            panel.onNetworkUnavailable();
        }
    }
}
