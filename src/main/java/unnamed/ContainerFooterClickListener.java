/*
 * Footer click toggles the container's function panel and counts the toggle in the shared
 * statistics.
 */
package unnamed;

import android.view.View;

import com.evrovan.inputmethod.luo.CandidateViewContainer;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class ContainerFooterClickListener implements View.OnClickListener
{

    private CandidateViewContainer container;

    public ContainerFooterClickListener(CandidateViewContainer container)
    {
        this.container = container;
    }

    @Override
    public final void onClick(View v)
    {
        // Does nothing while the container has no function scroll view.
        if (CandidateViewContainer.getImeFunctionScrollViewOf(container) != null)
        {
            CandidateViewContainer.getImeFunctionScrollViewOf(container).togglePanel();
            UpgradeDictionary$StatisticsData.getInstance(CandidateViewContainer.getContextOf(container)).functionPanelCount++;
        }
    }
}
