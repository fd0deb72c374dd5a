/*
 * Posts a refresh of a candidate cloud view on this handler; the run calls the view's
 * selectAndNotify and clears the pending flag.
 */
package unnamed;

import android.os.Handler;

import com.evrovan.inputmethod.luo.CandidateCloudView;

public final class CloudRefreshHandler extends Handler implements Runnable
{
    private boolean pending = false;

    private CandidateCloudView cloudView;

    public CloudRefreshHandler(CandidateCloudView cloudView)
    {
	this.cloudView = cloudView;
    }

    public final void schedulePost()
    {
	// Cancels the pending post of the handler the view holds, which may be this one, so that
	// earlier refresh does not also run.
	CloudRefreshHandler handler = CandidateCloudView.getClickHelper(cloudView);
	if (handler.pending)
	{
	    handler.pending = false;
	    handler.removeCallbacks(handler);
	}

	postDelayed(this, 0L);
	pending = true;
    }

    @Override
    public final void run()
    {
	CandidateCloudView view = cloudView;
	CandidateCloudView.getSelectedIndex(cloudView);
	CandidateCloudView.selectAndNotify(view);
	pending = false;
    }
}
