/*
 * Makes daemon threads, so a scheduler built on them does not keep the JVM from exiting; the byte
 * constructor only forwards to the private one.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

final class DaemonThreadFactory implements ThreadFactory
{

    private DaemonThreadFactory()
    {
    }

    DaemonThreadFactory(byte byte0)
    {
        this();
    }

    public final Thread newThread(Runnable runnable)
    {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    }
}
