/*
 * Sets up a speech encoder for 8 kHz audio when audioType is 0 and 16 kHz otherwise, and runs it
 * on its own looper thread. The constructor sizes chunks at 20 ms, builds a VoiceSegmenter with 30
 * ms frames and 10 ms hops, and opens the codec. run, on a new thread, creates the EncoderHandler
 * and gives it to the engine as its result handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.speech.settings.ISampleRate;
import com.evrovan.speech.settings.ISettingUtils;
import com.sohu.inputmethod.voice.encode.SpeexIMEInterface;


public final class VoiceEncoder 
	implements Runnable, ISettingUtils, ISampleRate
{
	public VoiceEncoder(int audioType, SpeechRecoEngine speechRecoEngine)
	{
		callback = speechRecoEngine;
		resultHandler = callback.getHandler();
		speexInterface = SpeexIMEInterface.getInterface();
		if (0 == audioType)
			sampleRate = 8000;
		else
			sampleRate = 16000;
		// Example: at 16000 Hz, readSize is 320 samples, frames are 480 and hops 160.
		readSize = (int)(0.02 * sampleRate);
		speechEnded = false;
		
		segmenter = new VoiceSegmenter(sampleRate, (int)(0.03 * sampleRate), (int)(0.01 * sampleRate));
		speexInterface.open(4, 0, 7, 1);
		codecMode = 1;
		if (8000 == sampleRate) {
			codecMode = 0;
			isNarBand = true;
		}
		speexInterface.dspOpen(codecMode);
		running = false;
	}
	
	public final void run()
	{
		running = true;
		
    	Looper.prepare();
    	workHandler = new EncoderHandler(this, Looper.myLooper());
    	callback.setResultHandler(workHandler);
    	Looper.loop();
	}
	
	final void sendTimeoutMessage()
	{
		// Message 7 with arg1 6 is sent only while the engine is recording.
		if (resultHandler != null && callback != null && callback.isRecording()) {
			Message m = Message.obtain(resultHandler, 7);
			m.arg1 = 6;
			m.sendToTarget();
		}
	}
	
	boolean isNarBand = false;
    SpeexIMEInterface speexInterface = null;

	VoiceSegmenter segmenter;
	SegmentResult segmentResult;
	boolean speechEnded;
    boolean noSpeech = false;
    boolean encodeFailed = false;
    int readSize;
    private int sampleRate;
    
    Handler workHandler;
    private int codecMode;
    
	SpeechRecoEngine callback;
	public Handler resultHandler;
	
	public boolean running;
}
