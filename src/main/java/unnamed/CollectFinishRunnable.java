package unnamed;

import com.evrovan.inputmethod.luo.SogouIME;
import com.evrovan.map.android.collecter.locationsource.CollecterTool;

// Runs the collector tool, then posts message 45 to the IME's handler
public final class CollectFinishRunnable implements Runnable {

    private SogouIME ime;
    private CollecterTool tool;

    public CollectFinishRunnable(SogouIME ime, CollecterTool tool) {
        this.ime = ime;
        this.tool = tool;
    }

    @Override
    public final void run() {
        // The message is sent only after loadTables returns. If it throws, no message is posted.
        tool.loadTables();
        SogouIME.getMessageHandler(ime).sendEmptyMessage(45);
    }
}
