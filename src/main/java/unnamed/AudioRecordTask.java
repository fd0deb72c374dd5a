/*
 * Captures microphone PCM on its own thread and streams it to the engine's handler as RECO_START
 * messages. The constructor picks a network class, turns it into a sample rate through
 * MappingService, opens the AudioRecord through initRecorder and stores the resulting rate in the
 * engine's mode (1 for 16 kHz, 0 for 8 kHz). run() posts RECORDING_BEGIN and RECORDING_READY,
 * reads blocks until the engine is cancelled or 30 seconds of samples are reached, and marks the
 * last block with a negative sequence number. Errors go out as UPLOAD_ERROR, and release() drops
 * the engine, handler and recorder, so a new instance is needed per recording.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.evrovan.speech.settings.IChannelConfig;
import com.evrovan.speech.settings.INetworkType;
import com.evrovan.speech.settings.ISampleRate;
import com.evrovan.speech.settings.ISettingUtils;
import com.evrovan.speech.utils.MappingService;
import com.evrovan.speech.utils.SpeechRecoStatistics;

public final class AudioRecordTask implements IChannelConfig, INetworkType,
		ISampleRate, ISettingUtils, Runnable {

	private static final int RECORDER_CHANNELS_MONO = AudioFormat.CHANNEL_IN_MONO;
	private static final int RECORDER_CHANNELS_STREO = AudioFormat.CHANNEL_IN_STEREO;
	private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

	private static final int SAMPLE_RATE_16KHZ = 16000;
	private static final int SAMPLE_RATE_8KHZ = 8000;
	private static final int SAMPLE_RATE_FAILURE = 0;
	/**
	 * Floor for the AudioRecord buffer in bytes; with 16-bit samples it gives a read block of at
	 * least 2048 shorts.
	 */
	private static final int MIN_BUFFER_SIZE = 4096;

	private int sampleRate = SAMPLE_RATE_16KHZ;
	private int channelConfig = RECORDER_CHANNELS_MONO;
	private int audioFormat = RECORDER_AUDIO_ENCODING;
	private int minBufferSize; 

	private short[] audioBuffer;
	private int lastReadSize;
	private AudioRecord audioRecord;

	private int networkType;
	private boolean recorderReady = false;
	private TelephonyManager telephonyManager;
	private DeviceIdProvider deviceIdProvider;

	private Handler handler;
	private SpeechRecoEngine engine = null;

	public AudioRecordTask(int networkType, TelephonyManager telephonyManager,
			boolean isOnline, SpeechRecoEngine engine) {
		this.networkType = networkType;
		this.telephonyManager = telephonyManager;
		this.deviceIdProvider = new DeviceIdProvider(
				this.telephonyManager);
		this.engine = engine;
		this.handler = engine.handler;

		this.channelConfig = isOnline ? RECORDER_CHANNELS_MONO
				: RECORDER_CHANNELS_STREO;
		// The parameter is reused as the mapped network class; it starts at -1 and keeps that
		// value when the phone reports a type that none of the cases below lists.
		networkType = -1;

		// A requested type of 1 maps to class 2 and 2 maps to class 3; any other value falls back
		// to the phone's current network.
		if (this.networkType == 1) {
			networkType = 2;
		} else if (this.networkType == 2) {
			networkType = 3;
		} else { // choose the network type from the phone's current network
			switch (deviceIdProvider.telephonyManager.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				networkType = 0;
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_CDMA:
				networkType = 2;
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				networkType = 3;
				break;
			}
		}

		// mode is read from sampleRate only after initRecorder returns, so it reflects any
		// fallback from 16 kHz to 8 kHz made there.
		this.sampleRate = MappingService.mappingNetToRate(networkType);
		this.recorderReady = initRecorder();
		// A rate that is neither 16 kHz nor 8 kHz leaves engine.mode unchanged.
		if (this.sampleRate == SAMPLE_RATE_16KHZ) {
			this.engine.mode = 1;
		} else if (this.sampleRate == SAMPLE_RATE_8KHZ) {
			this.engine.mode = 0;
		}
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Can be called repeatedly: it does nothing once audioRecord is null, and a failing release is
	 * only printed before the field is cleared.
	 */
	private void releaseRecorder() {
		if (audioRecord != null) {
			try {
				audioRecord.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			audioRecord = null;
		}
	}

	/**
	 * Returns true only when an initialized AudioRecord and a matching audioBuffer exist. A
	 * failure at 16 kHz, from either getMinBufferSize or the recorder state, is retried once at 8
	 * kHz; a failure at any other rate returns false at once. A rate of 0 from the mapping skips
	 * all of this and returns false.
	 */
	private boolean initRecorder() {
		boolean success = false;
		releaseRecorder();
		if (this.sampleRate != SAMPLE_RATE_FAILURE) {
			try {
				minBufferSize = AudioRecord.getMinBufferSize(this.sampleRate,
						this.channelConfig, this.audioFormat);
				if (minBufferSize <= 0) { // fail
					if (this.sampleRate != SAMPLE_RATE_16KHZ)
						return success;
					this.sampleRate = SAMPLE_RATE_8KHZ;
					minBufferSize = AudioRecord.getMinBufferSize(this.sampleRate, this.channelConfig,
							this.audioFormat);
					if (minBufferSize <= 0) // fail
						return success;
				}

				if (minBufferSize < MIN_BUFFER_SIZE) { // use a buffer of at least 4096 bytes
					minBufferSize = MIN_BUFFER_SIZE;
				}

				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, this.sampleRate, channelConfig, audioFormat, minBufferSize);
				if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) { // fail
					if (this.sampleRate != SAMPLE_RATE_16KHZ)
						return success;
					this.sampleRate = SAMPLE_RATE_8KHZ;
					releaseRecorder();
					audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, this.sampleRate, channelConfig, audioFormat, minBufferSize);
					if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) { // fail
						return success;
					}
				}
				// audioBuffer counts 16-bit samples, so the byte size is halved: a 4096-byte
				// buffer gives 2048 shorts per read.
				audioBuffer = new short[minBufferSize / 2];
				success = true;
			} catch (IllegalArgumentException e) { // fail
				e.printStackTrace();
				success = false;
			}
		}
		return success;
	}

	@Override
	public final void run() {
		// Without an initialized recorder or a handler nothing is read; the else branch reports
		// -100 instead.
		if (recorderReady && handler != null) {
			try {
				audioRecord.startRecording();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				sendError(-101);
				if (this.engine == null) { // already released after reporting the error
					return;
				}
			}

			if (handler != null && this.engine != null && this.engine.recording) {
				Message Msg_1 = handler.obtainMessage(SpeechRecoEngine.RECORDING_BEGIN);
				Msg_1.sendToTarget();
			}
			if (handler != null && this.engine != null && this.engine.recording) {
				Message Msg_2 = handler.obtainMessage(SpeechRecoEngine.RECORDING_READY);
				Msg_2.sendToTarget();
			}

			int seqNo = 0; 
			int samples = 0; 
			int sendBufferSize = 0;

			// Each pass reads up to one full buffer; cancelled is set from other threads, so the
			// loop ends on the first check after cancel().
			while (!engine.cancelled) {
				sendBufferSize = audioBuffer.length; 
				lastReadSize = audioRecord.read(audioBuffer, 0, sendBufferSize); 
				// handle error here
				if (lastReadSize <= 0 || lastReadSize > sendBufferSize) {
					sendError(-100);
					break;
				}
				// The read goes into the shared audioBuffer, which the next pass overwrites, so
				// each message carries its own copy of just the samples read.
				short[] bufferSend = new short[lastReadSize];
				System.arraycopy(audioBuffer, 0, bufferSend, 0, bufferSend.length);
				seqNo++;
				Message Msg = handler.obtainMessage(SpeechRecoEngine.RECO_START);
				Msg.arg1 = seqNo;
				Msg.obj = bufferSend;
				samples += lastReadSize;
				// samples counts shorts read, so the cap is 30 seconds of mono audio: 16000 × 30 =
				// 480000 at 16 kHz. The block that crosses it is still sent, with a negated
				// sequence number marking it as the last one.
				if (samples >= sampleRate * 30) { // length of audio data is too long
					SpeechRecoStatistics.getInstance().clickState = 0;
					this.engine.cancel();
					Msg.arg1 = -Msg.arg1;
					Msg.sendToTarget();
					break; 
				}
				if (this.engine.cancelled) { 
					// A negative number marks the final block; EngineHandler passes it to the
					// encoder, and it finally reaches feedAudio as chunk_no < 0.
					Msg.arg1 = Msg.arg1 > 0 ? -Msg.arg1 : Msg.arg1;
					Msg.sendToTarget();
					break; 
				}
				Msg.sendToTarget();
			}
			// Drops references and releases the AudioRecord after the loop, whichever way it
			// ended.
			release();
		} else { // handle error
			sendError(-100);
			releaseRecorder();
		}
	}

	/**
	 * Idempotent: fields already null stay null and releaseRecorder skips a missing recorder, so
	 * it can run twice in one pass, once from sendError and once after the loop.
	 */
	private void release() {
		audioBuffer = null;
		engine = null;
		handler = null;
		telephonyManager = null;
		deviceIdProvider = null;
		releaseRecorder();
	}

	/**
	 * Reports only while the engine is still recording. arg1 is always 3 and the specific code
	 * travels in arg2, while EngineHandler passes only arg1 to the listener.
	 */
	private void sendError(int errorCode) {
		if (handler != null && this.engine != null && this.engine.recording) {
			Message msgError = handler.obtainMessage(SpeechRecoEngine.UPLOAD_ERROR);
			msgError.arg1 = 3;
			msgError.arg2 = errorCode;
			msgError.sendToTarget();
			release();
		}
	}
}
