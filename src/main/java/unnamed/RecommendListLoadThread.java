package unnamed;

final class RecommendListLoadThread extends Thread {

    private AppRecommendView panel;

    RecommendListLoadThread(AppRecommendView panel) {
        this.panel = panel;
    }

    public final void run() {
        // The fresh list is fetched from this worker thread, not from the UI thread.
        AppRecommendView.startAppInfoDownload(panel);
    }
}
