/*
 * Finds speech in a PCM stream by frame energy and buffers it for encoding. process prepends
 * leftover history to each chunk and rates frames of frameLength samples every hopLength samples
 * with its EnergyTracker. It judges blocks of silenceThreshold frames as voiced or not and copies
 * audio into a ring buffer from the first voiced block on. drainSegment then hands that audio out
 * in whole chunks.
 */
package unnamed;

import java.util.ArrayList;


public final class VoiceSegmenter
{
	public VoiceSegmenter(int sampleRate, int frameSize, int hopSize)
	{
		frameLength = frameSize;
		hopLength = hopSize;
		silenceThreshold = 13;

		thresholdRatio = 0.0025;
		thresholdDb = 10.0;
		smoothingWindow = 8;
		// At 16000 Hz the ring holds 30*16000 = 480000 samples, which is 30 s, and the history
		// holds up to 29*160+480 = 5120 samples.
		frameSamples = (sampleRate << 4) / 8;
		
		energyTracker = new EnergyTracker(frameLength, hopLength,
				thresholdRatio, thresholdDb, smoothingWindow);
		silenceFrames = 0;
		speechFrames = 0;
		writePos = 0;
		recording = false;
		m_recordingCount = 0;
		
		m_bufferSize = frameSamples * m_nBufferCount;
		m_ringBuffer = new short[m_bufferSize / 2];
		m_nMaxHistoryLength = (THINK_LENGTH - 1) * hopLength + frameLength;
		m_historyBuffer = new short[m_nMaxHistoryLength];
		reset();
	}
	
	/**
	 * ready is set on every call. truncated is set when, while recording, silence passes 80 frames
	 * after at least 20 speech frames, and the rest of the chunk is then skipped.
	 */
	public final SegmentResult process(short[] pcmChunk, int samplesRead)
	{
		int i = 0;
		SegmentResult result = new SegmentResult();

		// keep the tail of the history that has not been consumed by whole frames
		int position = 0;
		if (frameLength > m_nHistoryLength)
			position = 0;
		else
			position = (m_nHistoryLength - frameLength + hopLength) / hopLength;
		// Example with 480-sample frames and 160-sample hops: 1000 history samples hold
		// (1000-480+160)/160 = 4 frames, so the last 1000-640 = 360 are prepended; a history
		// shorter than one frame is prepended whole.
		position = m_nHistoryLength - position * hopLength;
		m_nAddedOffset = position;
		int skipped = m_nHistoryLength - position;
		
		short[] source = new short[samplesRead + position];
		for (i = 0; i < position; ++i)
			source[i] = m_historyBuffer[skipped + i];
		for (i = 0; i < samplesRead; ++i)
			source[i + position] = pcmChunk[i];

		samplesRead = source.length;
		result.ready = true;
		result.truncated = false;

		position = 0;
		
		// Example: 680 samples give (680-480+160)/160 = 2 frames; a source shorter than
		// frameLength gives no frames.
		int nBufferFrames = (samplesRead - frameLength + hopLength) / hopLength;
		i = 0;
		// frames are classified in blocks of silenceThreshold frames
		for (int j = nBufferFrames; j > 0; j -= silenceThreshold) {
			int remainFrames = silenceThreshold;
			if (j < silenceThreshold)
				remainFrames = j;

			EnergyTracker tracker = energyTracker;
			int voicedFrames = 0;
			int start = position;
			for (int frame = 0; frame < remainFrames; frame++) {
				double energy = 0.0;
				for (int s = start; s < samplesRead && s - start < tracker.windowSamples; s++)
					energy += (double) (source[s] * source[s]);
				double power = energy / tracker.windowSamples;
				// Flooring power at 1 keeps db at or above 0; a 0 dB frame changes no level and is
				// not speech.
				if (!(power > 1.0))
					power = 1.0;
				double db = 10.0 * Math.log10(power);
				tracker.speaking = false;
				if (db > 0.0) {
					// The first frame sets the level; later ones weight the old level by
					// smoothFrames, e.g. 40 dB then 58 dB gives (40*8+58)/9 = 42 dB.
					tracker.smoothedDb = tracker.initialized
							? (tracker.smoothedDb * tracker.smoothFrames + db) / (tracker.smoothFrames + 1.0)
							: db;
					// the noise floor drops at once and rises slowly
					if (db < tracker.noiseFloorDb)
						tracker.noiseFloorDb = db;
					else if (db > tracker.noiseFloorDb)
						tracker.noiseFloorDb += (db - tracker.noiseFloorDb) * tracker.noiseAlpha;
					if (tracker.smoothedDb < tracker.noiseFloorDb)
						tracker.smoothedDb = tracker.noiseFloorDb;
					// Speech means a smoothed level more than marginDb, 10 dB, above the floor; a
					// 30 dB floor and a 70 dB frame give a floor of 30 + 40*0.0025 = 30.1 dB.
					tracker.speaking = tracker.smoothedDb - tracker.noiseFloorDb > tracker.marginDb;
				}
				tracker.initialized = true;
				if (tracker.speaking) {
					tracker.speechSum += tracker.smoothedDb;
					tracker.speechCount++;
				} else {
					tracker.noiseSum += tracker.noiseFloorDb;
					tracker.noiseCount++;
				}
				voicedFrames = tracker.speaking ? voicedFrames + 1 : voicedFrames;
				start += tracker.hopSamples;
			}

			// a block is voiced when more than half of its frames are
			boolean voiced = voicedFrames << 1 > remainFrames;

			// A full block of 13 frames needs 7 speech frames; a last block of 4 needs 3.
			if (voiced) {
				m_vVadSegments.add(Integer.valueOf(writePos * 2));
				m_recordingCount += hopLength * remainFrames << 1;
				silenceFrames = 0;
				speechFrames += voicedFrames;

				if (recording) {
					appendSamples(source, position, remainFrames);
				} else {
					// Starting copies earlier audio first: the history samples not prepended to
					// source or, when there are none, the source samples before this block.
					recording = true;
					int addedLenth = m_nAddedOffset;
					int total;
					if (addedLenth >= m_nHistoryLength)
						total = 0;
					else
						total = m_nHistoryLength - addedLenth;
					for (i = 0; i < total; ++i)
						m_ringBuffer[writePos++] = m_historyBuffer[i];
					if (writePos == 0)
					{
						for (i = 0; i < position; ++i)
							m_ringBuffer[writePos++] = source[i];
						m_nHistoryLength = 0;
					}
					appendSamples(source, position, remainFrames);
				}
			} else {
				if (recording) {
					appendSamples(source, position, remainFrames);
				}
				
				silenceFrames += remainFrames;
				m_vVadSegments.add(Integer.valueOf(writePos * 2));
				// With 10 ms hops, 80 frames is 0.8 s.
				if (recording && silenceFrames > 80) {
					if (speechFrames < 20) {
						// too little speech so far: drop it and start over
						recording = false;
						// reset clears the ring, the read position and the tracker, so history
						// length and silence count are saved around it. position is advanced here
						// because continue skips the step at the loop's end.
						int tempSilence = silenceFrames;
						i = remainFrames * hopLength;
						int tempLen = m_nHistoryLength;
						
						reset();
						
						m_nHistoryLength = tempLen;
						silenceFrames = tempSilence;
						position += i;
						continue;
					} else {
						result.truncated = true;
						break;
					}
				}
			}
			position += hopLength * remainFrames;
			continue;
		}

		position = 0;
		// Between recordings the history keeps up to m_nMaxHistoryLength recent samples for the
		// start of the next recording.
		if (!recording) {
			int nTravelLength = m_nHistoryLength + source.length;
			if (source.length >= m_nMaxHistoryLength) {
				m_nHistoryLength = m_nMaxHistoryLength;
				position = source.length - m_nMaxHistoryLength;
				for (i = 0; i < m_nHistoryLength; ++i) {
					m_historyBuffer[i] = source[i + position];
				}
			} else if (nTravelLength >= m_nMaxHistoryLength) {
				int total = (m_nHistoryLength - frameLength + hopLength) / hopLength;
				int copyLength = nTravelLength - (m_nHistoryLength - total * hopLength);
				if (copyLength > m_nMaxHistoryLength) {
					copyLength = m_nMaxHistoryLength - source.length;
					for (i = 0; i < copyLength; ++i)
						m_historyBuffer[i] = m_historyBuffer[i + hopLength * total - copyLength];
					m_nHistoryLength = copyLength;
					for (i = 0; i < source.length; ++i)
						m_historyBuffer[m_nHistoryLength++] = source[i];
				}
				else {
					for (i = m_nHistoryLength - total * hopLength; i < source.length; ++i)
						m_historyBuffer[m_nHistoryLength++] = source[i];
				}

			} else {
				// Example: a 1000-sample history has 4 frames, so copying starts at source index
				// 360, after the 360 samples prepended from history.
				int nMaxHistoryFrames = (m_nHistoryLength - frameLength + hopLength) / hopLength;
				i = 0;
				if (m_nHistoryLength != 0)
					i = m_nHistoryLength - nMaxHistoryFrames * hopLength;
				position = i;
				for (; position < source.length; ++position)
					m_historyBuffer[m_nHistoryLength++] = source[position];
			}
		} else {
			// While recording, only the tail not yet framed is kept: 680 samples hold 2 frames, so
			// source[320..680) becomes the history.
			int nMaxHistoryFrames = (source.length - frameLength + hopLength) / hopLength;
			m_nHistoryLength = source.length - nMaxHistoryFrames * hopLength;
			position = source.length - m_nHistoryLength;
			for (i = 0; i < m_nHistoryLength; ++i)
				m_historyBuffer[i] = source[i + position];
		}
		return result;
	}


	/**
	 * Copies totalSamples*hopLength samples from begin, so totalSamples counts frames; copying
	 * stops silently at the ring's end.
	 */
	private boolean appendSamples(short[] pcmChunk, int begin, int totalSamples)
	{
		int pcmLength = totalSamples * hopLength;
		for (int i = 0; i < pcmLength && writePos < m_ringBuffer.length; ++i) {
			m_ringBuffer[writePos++] = pcmChunk[begin + i];
		}
		return true;
	}
	
	/**
	 * Silent frames since the last voiced block; EncoderHandler treats more than 300 as a timeout.
	 */
	public final int getSilenceFrames()
	{
		return silenceFrames;
	}
	
	// returns the recorded samples not read yet, zero-padded to whole chunks
	public final short[] drainSegment(int chunkSamples)
	{
		if (!recording || chunkSamples <= 0)
			return null;
		// Only whole chunks are handed out: writePos 1000, none read yet and chunk 320 give 960
		// samples, leaving 40 for later.
		int available = (writePos - m_recordedSamples) / chunkSamples;
		available *= chunkSamples;
		if (available == 0)
			return null;
		if (m_recordedSamples + available >= m_ringBuffer.length)
			available = m_ringBuffer.length - m_recordedSamples;
		int padded = available;
		int remainder = available % chunkSamples;
		if (remainder != 0)
			padded += chunkSamples - remainder;
		short[] avaliableSamples = new short[padded];
		int position = 0;
		for (; position < available; ++position)
			avaliableSamples[position] = m_ringBuffer[m_recordedSamples + position];
		for (; position < padded; ++position)
			avaliableSamples[position] = 0;
		// m_recordedSamples is static, so this read position is shared by every instance and
		// zeroed by any instance's reset.
		m_recordedSamples += available;
		return avaliableSamples;
	}
	

	private EnergyTracker energyTracker;
	private short[] m_ringBuffer;
	private int writePos;
	private static int m_recordedSamples = 0;
	private int m_bufferSize;
	private int m_recordingCount;
	private final int m_nBufferCount = 30;
	private ArrayList m_vVadSegments = new ArrayList();
	private boolean recording;
	private int hopLength;
	private int frameLength;
	private int silenceThreshold;
	private int speechFrames;
	private int silenceFrames;
	private double thresholdRatio;
	private double thresholdDb;
	private int smoothingWindow;
	private int frameSamples;
	private int m_nMaxHistoryLength;
	private short m_historyBuffer[];
	private int m_nAddedOffset = 0;
	private int		m_nHistoryLength = 0;
	private static final int	THINK_LENGTH = 30;

	
	private void reset()
	{
		silenceFrames = 0;
		speechFrames = 0;
		writePos = 0;
		m_recordedSamples = 0;
		m_nAddedOffset = 0;
		m_nHistoryLength = 0;
		recording = false;
		energyTracker.reset();
	}
}
