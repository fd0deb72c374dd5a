/*
 * Coordinates one speech-recognition session: it owns the recorder and encoder tasks, a pool of up
 * to five upload threads and the session parameters sent with every request. run() must be started
 * on its own thread; it builds a looper and an EngineHandler, hands that handler to the recorder
 * and the encoder, and posts RECO_ENGINE_INITIALIZED to start them. Encoded audio comes back
 * through feedAudio, which cuts it into 3000-byte chunks for RecoUploadTask. The flags running,
 * recording, cancelled, finished and finalized are read across threads and tell each part when to
 * stop.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.evrovan.speech.settings.INetworkType;
import com.evrovan.speech.settings.ISampleRate;
import com.evrovan.speech.settings.ISettingUtils;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SpeechRecoEngine implements INetworkType,
		ISampleRate, ISettingUtils, Runnable {

	/**
	 * Full scale of a signed 16-bit sample.
	 */
	private static final int VOLUME_LIMIT_LEVEL = 32767;
	private static final double VOLUME_LEVEL_SCALE_FOR_UI = 0.05;

	/**
	 * Bytes per uploaded chunk; only a final chunk may be shorter.
	 */
	private static final int SEND_BUFFER_LEN = 3000;
	private static final int MAX_UPLOAD_THREAD = 5;

	// messages handled by the engine's own handler
	static final int RECO_ENGINE_INITIALIZED = 0;
	static final int RECORDING_BEGIN = 1;
	static final int RECORDING_READY = 2;
	static final int RECORDING_END = 3;
	static final int RECO_START = 4;
	static final int SEND_AUDIO_DATA = 5;
	static final int RECO_CANDIDATES_RECEIVED = 6;
	static final int UPLOAD_ERROR = 7;
	static final int SEND_OVER = 8;

	// messages sent to the encoder's handler
	static final int ENCODE_VOICE_DATA = 0;
	/**
	 * These reuse the values 0 and 1 of RECO_ENGINE_INITIALIZED and RECORDING_BEGIN, so they must
	 * only be sent to resultHandler.
	 */
	static final int SENDING_OVER = 1;

	RecognizerSettings callListener = null;
	Handler resultHandler = null;
	public Handler handler;

	String baseNo; 
	String typeNo; 
	String area;
	String startTime;
	String cancel; 
	String resultAmount;
	private int chunkCount = 0; 
	String imei; 

	private int networkType; 
	private boolean online = false;
	private TelephonyManager telephonyManager;
	private DeviceIdProvider deviceIdProvider;
	ExecutorService uploadExecutor = null;
	AudioRecordTask recorder;
	VoiceEncoder sender;

	public int mode; 

	/**
	 * Cleared by RECORDING_END and by stop; gates delivery of recognition results.
	 */
	boolean running = false; 

	/**
	 * Set by run and cleared by SEND_OVER; while it is false EngineHandler drops every message and
	 * the tasks stop reporting errors.
	 */
	public boolean recording = false; 
	public boolean cancelled = false; 
	/**
	 * finished stops RECO_START handling; finalized stops feedAudio and SEND_AUDIO_DATA once the
	 * last chunk is queued.
	 */
	boolean finished = false; 
	boolean finalized = false; 
	/**
	 * Number of valid bytes at the start of pcmBuffer, below 3000 between calls.
	 */
	private int bufferLength; 
	private byte[] pcmBuffer; 

	public SpeechRecoEngine(final RecognizerSettings callListener,
			String testArea, TelephonyManager telephonyManager) {
		this.callListener = callListener;
		this.online = true;
		// AudioRecordTask maps a requested type of 2 to network class 3 before looking up the
		// sample rate.
		this.networkType = 2; 

		this.telephonyManager = telephonyManager;
		this.deviceIdProvider = new DeviceIdProvider(this.telephonyManager);
		this.imei = deviceIdProvider.getDeviceId();
		// initWorkers builds the recorder first, and its constructor sets mode from the chosen
		// rate, so the encoder and typeNo below see that mode.
		this.initWorkers();

		int type = 0x4000;
		int i = 0;
		// Bit 5 carries mode and bit 6 is always 0 here: mode 1 gives 16384 + 32 = 16416 and mode
		// 0 gives 16384.
		type |= i << 6;
		type |= mode << 5;
		this.typeNo = Integer.toString(type, 10);

		this.area = Integer.toString(0, 10);
		this.baseNo = testArea;
		this.startTime = String.valueOf(System.currentTimeMillis());
		this.resultAmount = Integer.toString(5, 10);
		this.cancel = Integer.toString(0, 10);
		this.bufferLength = 0;
		this.pcmBuffer = new byte[SEND_BUFFER_LEN];
		Arrays.fill(pcmBuffer, (byte) 0x00);
		this.chunkCount = 0;
		this.recording = false;
	}

	/**
	 * Called by the constructor and again by EngineHandler after SEND_OVER has nulled the workers;
	 * each call creates a new pool.
	 */
	final void initWorkers() {
		this.recorder = new AudioRecordTask(networkType, this.telephonyManager,
				online, this);
		this.sender = new VoiceEncoder(this.mode, this);
		this.uploadExecutor = Executors.newFixedThreadPool(MAX_UPLOAD_THREAD);
	}

	public final Handler getHandler() {
		return this.handler;
	}

	@Override
	public final void run() {
		running = true; 

		// recording must be true before the first message is handled, since EngineHandler ignores
		// everything while it is false.
		recording = true; 
		Looper.prepare();
		this.handler = new EngineHandler(this,
				Looper.myLooper()); 
		this.recorder.setHandler(this.handler);
		this.sender.resultHandler = this.handler;
		Message reco_engine_initialized = this.handler.obtainMessage(RECO_ENGINE_INITIALIZED);
		reco_engine_initialized.sendToTarget();
		// Blocks until SEND_OVER quits this looper.
		Looper.loop();
	}

	/**
	 * Sets every stop flag, asks a running encoder to finish by replacing its queued work with
	 * SENDING_OVER, and shuts down the pool; uploads already submitted still run, but new execute
	 * calls are rejected.
	 */
	final void stop() {

		cancelled = true; 
		finalized = true; 
		finished = true; 
		running = false; 

		if (resultHandler != null && sender.running) {// if sender thread is still running
			resultHandler.removeMessages(ENCODE_VOICE_DATA);
			if (!resultHandler.hasMessages(ENCODE_VOICE_DATA)) {
				resultHandler.obtainMessage(SENDING_OVER).sendToTarget();
			}
		}
		uploadExecutor.shutdown();
	}

	public final void setResultHandler(Handler resultHandler) {
		this.resultHandler = resultHandler;
	}

	public final boolean isRecording() {
		return recording;
	}

	/**
	 * Only the first call notifies the listener; the recorder loop sees cancelled on its next
	 * check and sends its last block with a negated number.
	 */
	public final void cancel() {

		if (!this.cancelled) {
			this.cancelled = true;
			if (this.callListener.callListener != null) {
				this.callListener.callListener.onCallIdle();
			}
		}
	}

	/**
	 * With 1000 bytes buffered and 4500 arriving, one chunk of 1000 buffered plus 2000 new bytes
	 * is queued, pos becomes 2000 and the other 2500 bytes are buffered; if chunk_no is negative
	 * those 2500 go out at once as a short final chunk. When final data fills a chunk exactly,
	 * that chunk is marked final and nothing is left for the tail branch.
	 */
	final void feedAudio(int chunk_no, byte[] audioBytes) {

		if (finalized) {
			return;
		}
		int pos = 0; // how many bytes from audioBytes are already filled in buffer
		byte[] sendBytes;
		while ((bufferLength + audioBytes.length - pos) >= SEND_BUFFER_LEN) {
			chunkCount++;
			// check if the chunk expected to be sent is the last chunk
			boolean isFinalVoice = chunk_no < 0
					&& (bufferLength + audioBytes.length - pos) == SEND_BUFFER_LEN;
			if (isFinalVoice) {
				finalized = true;
			}
			sendBytes = new byte[SEND_BUFFER_LEN];
			System.arraycopy(pcmBuffer, 0, sendBytes, 0, bufferLength);
			System.arraycopy(audioBytes, pos, sendBytes, bufferLength, SEND_BUFFER_LEN - bufferLength);
			// send sendBytes
			uploadExecutor.execute(new RecoUploadTask(imei, typeNo, area, baseNo,
					startTime, isFinalVoice ? -chunkCount : chunkCount,
					SEND_BUFFER_LEN, resultAmount, cancel, sendBytes, false, this));

			// Only the first chunk of a call uses buffered bytes; after bufferLength is cleared
			// each further pass takes a full 3000 bytes from audioBytes.
			pos += SEND_BUFFER_LEN - bufferLength; 
			bufferLength = 0; 
		}
		if ((audioBytes.length - pos) > 0) { // copy the remaining audio data to buffer
			System.arraycopy(audioBytes, pos, pcmBuffer, this.bufferLength, audioBytes.length - pos);
			this.bufferLength += (audioBytes.length - pos);
		}
		// if the last chunk does not fill a whole buffer
		if (this.bufferLength != 0 && chunk_no < 0) {
			finalized = true;
			sendBytes = new byte[bufferLength];
			System.arraycopy(pcmBuffer, 0, sendBytes, 0, bufferLength);
			// send sendBytes
			chunkCount++;
			uploadExecutor.execute(new RecoUploadTask(imei, typeNo, area, baseNo,
					startTime, -chunkCount , bufferLength, resultAmount, cancel, sendBytes, false, this));
			bufferLength = 0; 
		}
	}

	/**
	 * Returns 20 times the mean absolute amplitude relative to full scale: samples all at ±3277
	 * give about 0.1 × 20 = 2.0. An empty array divides zero by zero and yields NaN.
	 */
	static float computeVolumeLevel(short[] rawAudioData) {
		double totalVolume = 0;
		for (short sample : rawAudioData) {
			totalVolume += Math.abs(sample);
		}
		return (float) (totalVolume / ((double) VOLUME_LIMIT_LEVEL * rawAudioData.length * VOLUME_LEVEL_SCALE_FOR_UI));
	}
}
