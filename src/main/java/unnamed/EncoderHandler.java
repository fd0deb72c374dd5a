/*
 * Runs on the VoiceEncoder work thread and turns raw PCM chunks into encoded frames for the result
 * handler. Message 0 feeds a chunk to the segmenter, drains recorded speech in readSize pieces and
 * encodes it. It then sends message 5 with the bytes and a sequence number, or reports timeout or
 * failure as message 7. Message 1 quits the looper and releases the encoder's parts. The handler
 * works directly on the encoder's fields and ignores messages once running is false.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.speech.utils.SpeechRecoStatistics;

final class EncoderHandler extends Handler
{
	EncoderHandler(VoiceEncoder encoder, Looper looper)
	{
		super(looper);
		this.encoder = encoder;
	}

    /**
     * Holds encoded bytes only until they are sent; cleared at the end of message 0.
     */
    byte[] result = null;

	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if (!encoder.running)
			return;

		switch (msg.what) {
		case 0: // pending raw PCM chunk
			if (encoder.speechEnded)
				break;
			short[] source = (short[]) msg.obj;

			encoder.noSpeech = false;
			encoder.encodeFailed = false;

			if (source != null) {
				int segLen = source.length;
				encoder.segmentResult = encoder.segmenter.process(source, segLen);
				if (encoder.segmentResult.ready) {
					encoder.speechEnded = encoder.segmentResult.truncated;
					if (encoder.speechEnded) {
						SpeechRecoStatistics.getInstance().clickState = 0;
						encoder.callback.cancel();
					}
					SegmentResult se = encoder.segmentResult;
					// More than 300 silent frames is a timeout, and nothing from this chunk is
					// encoded.
					if (0 < encoder.segmenter.getSilenceFrames() && encoder.segmenter.getSilenceFrames() > 300) {
						encoder.sendTimeoutMessage();
						source = null;
					} else {
						source = encoder.segmenter.drainSegment(encoder.readSize);
					}
				} else
					source = null;

				if (source == null) {
					encoder.noSpeech = true;
				} else {
					int readLen = source.length;
					byte[] encoded = null;
					if (source != null && readLen != 0) {
						// The codec sizes the output for this sample count and band width.
						int outLength = encoder.speexInterface.getDestSize(encoder.isNarBand, readLen);
						encoded = new byte[outLength];
						encoder.speexInterface.encodeToRaw(source, encoded, encoder.isNarBand);
					}
					if (encoded == null) {
						encoder.encodeFailed = true;
					}
					result = encoded;
				}
			}
			
			if (result != null && encoder.resultHandler != null && encoder.callback != null
					&& encoder.callback.isRecording()) {
				if (SpeechRecoStatistics.getInstance().preEnd == -1) {
					SpeechRecoStatistics.getInstance().preEnd = System.currentTimeMillis();
				}
				Message m = Message.obtain(encoder.resultHandler, 5);
				m.obj = result;
				m.arg1 = msg.arg1;
				// a negative sequence number marks the last fragment
				if (m.arg1 > 0 && encoder.speechEnded) {
					m.arg1 = -m.arg1;
				}
				m.sendToTarget();
			} else if (encoder.noSpeech && msg.arg1 < 0) {
				encoder.sendTimeoutMessage();
			} else if (encoder.encodeFailed && encoder.resultHandler != null && encoder.callback != null
					&& encoder.callback.isRecording()) {
				Message m = Message.obtain(encoder.resultHandler, 7);
				m.arg1 = 10;
				m.arg2 = 4;
				m.sendToTarget();
			}
			// Once speech ends, queued chunks are dropped and message 1 is queued, so the encoder
			// is released after this chunk.
			if (encoder.speechEnded) {
				encoder.workHandler.removeMessages(0);
				encoder.workHandler.obtainMessage(1).sendToTarget();
			}
			result = null;
			break;
			
		case 1: // stop and release the encoder
			Looper.myLooper().quit();
			encoder.running = false;
			encoder.segmenter = null;
			encoder.segmentResult = null;
			encoder.speexInterface.dspClose();
			encoder.speexInterface.destroy();
			encoder.speexInterface = null;
			encoder.callback = null;
			encoder.resultHandler = null;
			encoder.workHandler = null;
			break;
		}
	}
	
    private VoiceEncoder encoder;
}
