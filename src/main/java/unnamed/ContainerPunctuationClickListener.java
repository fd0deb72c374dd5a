/*
 * Punctuation button click: gives click feedback, then sends key code -45 through the service's
 * key processing with null, false and zero extra arguments.
 */
package unnamed;

import android.view.View;

import com.evrovan.inputmethod.luo.CandidateViewContainer;

public final class ContainerPunctuationClickListener implements View.OnClickListener
{

    private CandidateViewContainer container;

    public ContainerPunctuationClickListener(CandidateViewContainer container)
    {
        this.container = container;
    }

    @Override
    public final void onClick(View v)
    {
        // Skipped while the container has no service.
        if (CandidateViewContainer.getServiceOf(container) != null)
        {
            CandidateViewContainer.getServiceOf(container).playClickFeedback(0);
            CandidateViewContainer.getServiceOf(container).processKey(
                    -45, null, false, 0, 0);
        }
    }
}
