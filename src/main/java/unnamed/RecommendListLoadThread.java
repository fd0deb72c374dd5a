package unnamed;

final class RecommendListLoadThread extends Thread {

    private AppRecommendView panel;

    RecommendListLoadThread(AppRecommendView panel) {
        this.panel = panel;
    }

    public final void run() {
        // onComplete runs on this worker thread, not on the UI thread.
        panel.internetConnection.onComplete();
    }
}
