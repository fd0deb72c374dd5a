/*
 * Finishes the given activity five minutes after construction unless cancelTimeout runs first. The
 * timer is a single-thread scheduler on a daemon thread, and the task it runs is a
 * FinishActivityListener.
 */
package unnamed;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ActivityTimeout
{

    public ActivityTimeout(Activity activity1)
    {
        executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory((byte)0));
        timeoutTask = null;
        activity = activity1;
        cancelTimeout();
        timeoutTask = executor.schedule(new FinishActivityListener(activity), 300L, TimeUnit.SECONDS);
    }

    public final void cancelTimeout()
    {
        if(timeoutTask != null)
        {
            // Passing true interrupts the task if finish is already under way; clearing the field
            // makes a second call do nothing.
            timeoutTask.cancel(true);
            timeoutTask = null;
        }
    }

    public final ScheduledExecutorService executor;
    private ScheduledFuture timeoutTask;
    private final Activity activity;
}
