/*
 * Forwards a click to the container's input service as a plain candidate-bar click.
 */
package unnamed;

import android.view.View;

import com.evrovan.inputmethod.luo.CandidateViewContainer;

public final class CandidateContainerClickListener implements View.OnClickListener
{

    private CandidateViewContainer container;

    public CandidateContainerClickListener(CandidateViewContainer container)
    {
        this.container = container;
    }

    @Override
    public final void onClick(View v)
    {
        // Ignores the click while the container has no service, so no null is dereferenced.
        if (CandidateViewContainer.getServiceOf(container) != null)
        {
            CandidateViewContainer.getServiceOf(container).handleCandidateBarClick();
        }
    }
}
