/*
 * Exposes start, stop, cancel and release over a SpeechRecoEngine that it creates with itself as
 * the settings. start runs the engine on a new Thread. stop and release post numbered messages to
 * the engine's handler, and only while it is recording. release also clears the engine and call
 * listener references, so it must be the last call.
 */
package unnamed;

import android.telephony.TelephonyManager;

import com.evrovan.speech.listener.OutsideCallListener;
import com.evrovan.speech.settings.ISettingUtils;



public final class RecognizerSettings implements ISettingUtils {
	OutsideCallListener callListener;
	private SpeechRecoEngine worker;
	
	public RecognizerSettings(String s, TelephonyManager telephonymanager){
		super();
		worker = new SpeechRecoEngine(this, s, telephonymanager);
	}

	public final void setCallListener(OutsideCallListener outsidecalllistener)
    {
        callListener = outsidecalllistener;
    }
	public final void cancel()
    {
        // worker has no null check here or in start, so both must be called before release.
        worker.cancel();
    }
	public final void stop()
    {
        if(worker != null && worker.getHandler() != null && worker.isRecording())
        	worker.getHandler().obtainMessage(3).sendToTarget();
    }
    public final void start(){        
        try{
            new Thread(worker).start();
                
        }catch(IllegalThreadStateException illegalthreadstateexception){
            illegalthreadstateexception.printStackTrace();
        }
    }
    public final void release()
    {
        if(worker != null && worker.getHandler() != null && worker.isRecording())
        {
            // Pending messages are dropped first, so message 8 is not held up behind anything
            // queued earlier.
            worker.getHandler().removeCallbacksAndMessages(null);
            worker.getHandler().obtainMessage(8).sendToTarget();
           
        }
        worker = null;
        callListener = null;
    }
}
