/*
 * Runs the engine's message loop on the engine thread, turning messages from the recorder, encoder
 * and upload tasks into engine state changes and listener callbacks. RECO_ENGINE_INITIALIZED
 * starts the recorder, the encoder and a start upload; RECO_START carries raw PCM to the listener
 * and the encoder; SEND_AUDIO_DATA carries encoded bytes into feedAudio. Results, errors and
 * RECORDING_END all lead to SEND_OVER, which stops the engine, drops its workers and quits the
 * looper, and every message is ignored once engine.recording is false.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.inputmethod.luo.SogouIME;
import com.evrovan.speech.utils.SpeechRecoStatistics;

import java.util.List;

final class EngineHandler extends Handler {

	private SpeechRecoEngine engine;

	EngineHandler(SpeechRecoEngine engine, Looper looper) {
		super(looper);
		this.engine = engine;
	}

	@Override
	public final void handleMessage(Message msg) {

		super.handleMessage(msg);
		// SEND_OVER clears recording, so messages still queued behind it are dropped here.
		if (!this.engine.recording) {
			return;
		}
		switch (msg.what) {
			case SpeechRecoEngine.RECO_ENGINE_INITIALIZED:
				if (SpeechRecoStatistics.instance != null) {
					SpeechRecoStatistics.instance.reportStatistics(SogouIME.instance);
				}
				// reset stats
				SpeechRecoStatistics.getInstance().reset();
				SpeechRecoStatistics.getInstance().imeiNo = this.engine.imei;
				SpeechRecoStatistics.getInstance().startTime = this.engine.startTime;
				SpeechRecoStatistics.getInstance().preStart = System.currentTimeMillis();
	
				// recording process start
				if (this.engine.recorder == null || this.engine.sender == null || this.engine.uploadExecutor == null) {
					// SEND_OVER nulls the workers, so a restart recreates them here before any
					// thread is started.
					this.engine.initWorkers();
				}
				new Thread(this.engine.recorder).start();
				new Thread(this.engine.sender).start();
				// The start request has sequence number 0, no audio and isStartRequest set, so its
				// reply body is never read; only its failures are reported.
				new Thread(new RecoUploadTask(this.engine.imei, this.engine.typeNo, this.engine.area,
						this.engine.baseNo, this.engine.startTime, 0, 0, this.engine.resultAmount,
						this.engine.cancel, null, true, this.engine)).start();
	
				break;
			case SpeechRecoEngine.SEND_OVER:
				this.engine.recording = false;
				this.engine.stop();
				this.engine.recorder = null;
				this.engine.sender = null;
				this.engine.uploadExecutor.shutdown();
				this.engine.uploadExecutor = null;
				// handleMessage runs on the engine's looper, so quitting it lets Looper.loop() in
				// SpeechRecoEngine.run return.
				Looper.myLooper().quit();
				break;
			case SpeechRecoEngine.RECORDING_END:
				this.engine.running = false;
				// Candidate messages already queued are removed so that no result is delivered
				// after the end.
				this.engine.handler.removeMessages(SpeechRecoEngine.RECO_CANDIDATES_RECEIVED);
				this.engine.handler.obtainMessage(SpeechRecoEngine.SEND_OVER).sendToTarget();
				break;
			case SpeechRecoEngine.RECO_CANDIDATES_RECEIVED:
				// running is cleared by RECORDING_END and by stop, so candidates arriving after
				// either are ignored.
				if (this.engine.running) {
					SpeechRecoStatistics.getInstance().clickState = 0;
					SpeechRecoStatistics.getInstance().sufEnd = System.currentTimeMillis();
					List candidates = (List) msg.obj;
					if (this.engine.callListener.callListener != null) {
						this.engine.callListener.callListener.onResultsReceived(candidates);
					}
					this.engine.handler.obtainMessage(SpeechRecoEngine.SEND_OVER).sendToTarget();
				}
				break;
			case SpeechRecoEngine.UPLOAD_ERROR:
				int errCode = msg.arg1;
				this.engine.stop();
				if (this.engine.callListener.callListener != null) {
					this.engine.callListener.callListener.onStateChanged(errCode);
				}
				this.engine.handler.obtainMessage(SpeechRecoEngine.SEND_OVER).sendToTarget();
				break;
			case SpeechRecoEngine.SEND_AUDIO_DATA:
				if (this.engine.finalized) {
					break;
				}
				byte[] data = (byte[]) msg.obj;
				if (data != null) {
					int chunk_no = msg.arg1;
					this.engine.feedAudio(chunk_no, data);
				}
				break;
			case SpeechRecoEngine.RECO_START:
				if (this.engine.finished || this.engine.finalized || msg.obj == null) {
					break;
				}
	
				int seqNo = msg.arg1;
				short[] rawAudioData = (short[]) msg.obj;
				// Once cancelled, finished is set so this block is the last one passed on; later
				// RECO_START messages are skipped by the check above.
				if (this.engine.cancelled) {
					this.engine.finished = true;
				}
				if (this.engine.callListener.callListener != null) {
					this.engine.callListener.callListener.onAudioData(rawAudioData);
				}
	
				if (this.engine.callListener.callListener != null) {
					float volumeLevel = SpeechRecoEngine.computeVolumeLevel(rawAudioData);
					this.engine.callListener.callListener.onVolumeChanged(volumeLevel);
				}
				if (this.engine.resultHandler != null && this.engine.sender.running) {
					Message encoderMsg = this.engine.resultHandler
							.obtainMessage(SpeechRecoEngine.ENCODE_VOICE_DATA);
					// The recorder already negates its final block's number; this also negates it
					// when cancellation arrived after the block was sent.
					encoderMsg.arg1 = (seqNo > 0 && this.engine.cancelled) ? -seqNo : seqNo;
					encoderMsg.obj = rawAudioData;
					encoderMsg.sendToTarget();
				}
				break;
			case SpeechRecoEngine.RECORDING_BEGIN:
				if (this.engine.callListener.callListener != null) {
					this.engine.callListener.callListener.onCallStarted();
				}
				break;
			case SpeechRecoEngine.RECORDING_READY:
				if (this.engine.callListener.callListener != null) {
					this.engine.callListener.callListener.onCallEnded();
				}
				break;
		}
	}
}
