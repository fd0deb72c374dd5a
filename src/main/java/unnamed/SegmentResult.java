/*
 * Flags returned by VoiceSegmenter.process: whether output is ready and whether long silence ended
 * the speech.
 */
package unnamed;

public final class SegmentResult 
{
	public SegmentResult() 
	{
		ready = false;
		truncated = false;
	}

	public boolean ready;
	public boolean truncated;
}
