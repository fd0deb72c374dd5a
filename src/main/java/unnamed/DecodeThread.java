/*
 * Runs a looper thread that owns a DecodeHandler, so frames are decoded off the caller's thread.
 * The constructor builds hints with every DecodeFormats list and the result point callback. run
 * creates the handler and then releases a latch. getHandler waits on that latch, but if the wait
 * is interrupted it returns the field as it stands, possibly null.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.sohu.inputmethod.dimensionalbarcode.CaptureActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread
{
	public DecodeThread(CaptureActivity cma, ResultPointCallback resultpointcallback)
	{
        activity = cma;
        readyLatch = new CountDownLatch(1);
        decodeHints = new Hashtable(3);
        Vector vector = new Vector();
        vector.addAll(DecodeFormats.allFormats);
        vector.addAll(DecodeFormats.productFormats);
        vector.addAll(DecodeFormats.extraFormats);
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, vector);
        decodeHints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultpointcallback);
    }

    public final Handler getHandler()
    {
        try
        {
            readyLatch.await();
        } catch(InterruptedException interruptedexception) { }
        return handler;
    }

    public final void run()
    {
    	// prepare must come first, because a Handler binds to the current thread's looper.
    	Looper.prepare();
        handler = new DecodeHandler(activity, decodeHints);
        readyLatch.countDown();
        Looper.loop();
    }

    private final CaptureActivity activity;
    private Handler handler;
    private final Hashtable decodeHints;
    private final CountDownLatch readyLatch;
}
