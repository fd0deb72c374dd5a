/*
 * Forwards a click to the container's input service as a candidate-bar alt click.
 */
package unnamed;

import android.view.View;

import com.evrovan.inputmethod.luo.CandidateViewContainer;

public final class CandidateContainerAltClickListener implements View.OnClickListener
{

    private CandidateViewContainer container;

    public CandidateContainerAltClickListener(CandidateViewContainer container)
    {
        this.container = container;
    }

    @Override
    public final void onClick(View v)
    {
        // The container may have no service yet, and in that case the click is ignored rather than
        // dereferencing null.
        if (CandidateViewContainer.getServiceOf(container) != null)
        {
            CandidateViewContainer.getServiceOf(container).handleCandidateBarAltClick();
        }
    }
}
