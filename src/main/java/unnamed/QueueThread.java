package unnamed;

import android.content.Context;
import android.os.PowerManager;
import android.os.Process;

import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.BackgroundService$ModifyDictWork;
import com.sohu.inputmethod.internet.Request;

import java.util.ArrayList;

/**
 * Worker that drains one BackgroundService list, one request at a time from its head. Each
 * request runs through its work process in the order MultimediaUploadThread uses: startRequest,
 * then (unless canceled meanwhile) stopRequest and onPrepare, or onPause when canceled; onResume
 * when the work throws. Canceled requests (status bit 1) are dropped unrun. When the list is
 * empty the thread clears its slot in the service's workers and ends, so the next request starts
 * a new one.
 */
public final class QueueThread extends Thread {

    private final BackgroundService service;
    private final ArrayList queue;
    private final int slot;

    public QueueThread(BackgroundService service, ArrayList queue) {
        this(service, queue, 2);
    }

    public QueueThread(BackgroundService service, ArrayList queue, int slot) {
        this.service = service;
        this.queue = queue;
        this.slot = slot;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        PowerManager.WakeLock wl = null;
        PowerManager pm = (PowerManager) BackgroundService.getContext(service)
                .getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "QueueThread");
            wl.acquire();
        }
        try {
            while (true) {
                Request request = null;
                // Same lock order as addRequest (list, then workers), so a request added while
                // this thread stops is never left without a worker.
                synchronized (queue) {
                    while (!queue.isEmpty() && (((Request) queue.get(0)).status & 1) != 0) {
                        queue.remove(0);
                    }
                    if (queue.isEmpty()) {
                        Thread[] workers = BackgroundService.getWorkers(service);
                        synchronized (workers) {
                            if (workers[slot] == this) {
                                workers[slot] = null;
                            }
                        }
                        return;
                    }
                    request = (Request) queue.get(0);
                }
                runRequest(request);
                synchronized (queue) {
                    queue.remove(request);
                }
                if (request.notifyListener != null) {
                    request.notifyListener.onRequestChanged(request);
                }
            }
        } finally {
            if (wl != null) {
                wl.release();
            }
        }
    }

    private static void runRequest(Request request) {
        Request.WorkProcessInterface work = request.workProcess;
        if (work == null) {
            request.status |= 8;
            return;
        }
        request.status |= 4;
        try {
            work.startRequest(request);
            if ((request.status & 1) == 0) {
                work.stopRequest(request);
                work.onPrepare();
                if (request.autoRetry && work.isRunning() && request.needModify) {
                    BackgroundService$ModifyDictWork.getInstance().addUnique(request);
                }
            } else {
                work.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
            work.onResume();
        } finally {
            request.status |= 8;
        }
    }
}
