/*
 * State of a per-frame energy detector that VoiceSegmenter updates: a smoothed level and noise
 * floor in dB, plus speech and noise sums and counts. reset puts the floor at 300 dB, above any
 * 16-bit frame level, so the first positive level replaces it.
 */
package unnamed;

final class EnergyTracker
{
	EnergyTracker(int windowSamples, int hopSamples, double noiseAlpha,
		double marginDb, double smoothFrames)
	{
		this.windowSamples = windowSamples;
		this.hopSamples = hopSamples;
		this.noiseAlpha = noiseAlpha;
		this.marginDb = marginDb;
		this.smoothFrames = smoothFrames;
		reset();
	}
	
	final void reset()
	{
		smoothedDb = 0.0;
		noiseFloorDb = 300.0;
		initialized = false;
		speaking = false;
		noiseCount = 1;
		speechCount = 1;
		speechSum = 0.0;
		noiseSum = 0.0;
	}
	
	double smoothedDb;
	double noiseFloorDb;
	double noiseSum;
	double speechSum;
	int speechCount;
	int noiseCount;
	int windowSamples;
	int hopSamples;
	double noiseAlpha;
	double marginDb;
	double smoothFrames;
	boolean initialized;
	boolean speaking;
}
