/*
 * Toggle click switches the service's input mode and refreshes the input view, counting it as a
 * button click and as a mode switch.
 */
package unnamed;

import android.view.View;

import com.evrovan.inputmethod.luo.CandidateViewContainer;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class ContainerToggleClickListener implements View.OnClickListener
{

    private CandidateViewContainer container;

    public ContainerToggleClickListener(CandidateViewContainer container)
    {
        this.container = container;
    }

    @Override
    public final void onClick(View v)
    {
        if (CandidateViewContainer.getServiceOf(container) != null)
        {
            // Feedback comes first, then the mode switch, then updateInputView(false), in that
            // order; without a service nothing happens.
            CandidateViewContainer.getServiceOf(container).playClickFeedback(0);
            CandidateViewContainer.getServiceOf(container).switchInputMode();
            CandidateViewContainer.getServiceOf(container).updateInputView(false);
            UpgradeDictionary$StatisticsData.getInstance(CandidateViewContainer.getContextOf(container)).buttonClickCount++;
            UpgradeDictionary$StatisticsData.getInstance(CandidateViewContainer.getContextOf(container)).inputModeSwitchCount++;
        }
    }
}
