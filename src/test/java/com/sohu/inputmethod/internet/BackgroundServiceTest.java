package com.sohu.inputmethod.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The background queue: a request runs through its work process; a cancelled one never runs. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

    /** Records the calls the queue makes; stopRequest waits for the gate. */
    static final class Work implements Request.WorkProcessInterface {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch gate;

        Work(CountDownLatch gate) {
            this.gate = gate;
        }

        public void onPrepare() { calls.add("onPrepare"); }
        public void setForegroundListener(ForegroundWindowListener l) {}
        public void onPause() { calls.add("onPause"); }
        public void onResume() { calls.add("onResume"); }
        public void onCancel() {}
        public void startRequest(Request r) { calls.add("startRequest"); }
        public void stopRequest(Request r) {
            calls.add("stopRequest");
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        public void onRequestFinished(Request r) {}
        public boolean isRunning() { return true; }
    }

    private static void waitEmpty(BackgroundService service) throws InterruptedException {
        for (int i = 0; i < 200 && service.getQueueSize(0) > 0; i++) {
            Thread.sleep(25);
        }
        assertEquals(0, service.getQueueSize(0));
    }

    @Test
    public void queuedRequestRunsAndNotifies() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackgroundService service = BackgroundService.getInstance(context);
        Work work = new Work(new CountDownLatch(0));
        final List<Request> notified = Collections.synchronizedList(new ArrayList<Request>());
        Request request = Request.Builder.build(6, null, null, null, work, null,
                new Request.NotifyListener() {
                    public void onRequestChanged(Request r) { notified.add(r); }
                }, false);
        service.addRequest(request);
        waitEmpty(service);
        for (int i = 0; i < 100 && notified.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(java.util.Arrays.asList("startRequest", "stopRequest", "onPrepare"), work.calls);
        assertTrue((request.getStatus() & 8) != 0);
        assertEquals(1, notified.size());
    }

    @Test
    public void cancelledRequestIsDroppedUnrun() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackgroundService service = BackgroundService.getInstance(context);
        CountDownLatch gate = new CountDownLatch(1);
        Work running = new Work(gate);
        Work waiting = new Work(new CountDownLatch(0));
        service.addRequest(Request.Builder.build(1, null, null, null, running, false));
        Request second = Request.Builder.build(7, null, null, null, waiting, false);
        service.addRequest(second);
        for (int i = 0; i < 200 && running.calls.size() < 2; i++) {
            Thread.sleep(10);
        }
        service.cancelRequest(second);
        gate.countDown();
        waitEmpty(service);
        assertTrue(waiting.calls.isEmpty());
        assertEquals("Canceled", Request.getStatusString(second.getStatus()));
    }
    @Test
    public void fileRequestKeepsTheDownloadedFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackgroundService service = BackgroundService.getInstance(context);
        stubserver.LocalServer server = stubserver.LocalServer.start();
        java.io.File dest = new java.io.File(context.getCacheDir(), "queue1_sample.apk");
        dest.delete();
        service.addRequest(Request.Builder.build(60, null, server.getBase() + "files/apk/sample.apk",
                dest.getPath(), null, false));
        for (int i = 0; i < 400 && service.getQueueSize(1) > 0; i++) {
            Thread.sleep(25);
        }
        assertEquals(0, service.getQueueSize(1));
        assertTrue("downloaded file kept", dest.exists());
        assertEquals(new java.io.File("stubs/server/data/files/apk/sample.apk").length(), dest.length());
    }
}
