/*
 * Posts a selection change for a candidate view onto this handler's looper and runs it there. The
 * latest position and offset stay in fields, which the getters expose, until the change runs.
 */
package unnamed;

import android.os.Handler;

import com.evrovan.inputmethod.luo.CandidateView;

public final class CandidateScrollHandler extends Handler implements Runnable
{
    /**
     * True from scheduling until run finishes or cancelScheduled removes the post.
     */
    private boolean scheduled = false;

    private int position;

    private CandidateView candidateView;

    private int offset;


    public CandidateScrollHandler(CandidateView candidateView)
    {
	this.candidateView = candidateView;
    }

    public final void scheduleScroll(int position, int offset)
    {
	// A pending change is cancelled before the new one is posted, so only the latest runs.
	candidateView.hidePreviewHandler.cancelScheduled();
	// A zero delay still defers run to a later looper turn, so on this handler's thread the fields
	// below are set before run reads them.
	postDelayed(this, 0L);
	scheduled = true;
	this.position = position;
	this.offset = offset;
    }

    public final int getPosition()
    {
	return position;
    }

    public final int getOffset()
    {
	return offset;
    }

    /**
     * Returns true only when a post was pending and has now been removed; a second call returns
     * false.
     */
    public final boolean cancelScheduled()
    {
	if (scheduled)
	{
	    scheduled = false;
	    removeCallbacks(this);
	    return true;
	}
	return false;
    }

    @Override
    public final void run()
    {
	// A negative position or offset skips the notification, e.g. position -1 with offset 3
	// notifies nothing. Otherwise only the offset is passed on.
	if (position >= 0 && offset >= 0)
	{
	    candidateView.onSelectedIndexChanged(offset);
	}

	scheduled = false;
    }
}
