/*
 * Handles the candidate bar's settings click by dropping the composing text, refreshing the cloud
 * view, giving click feedback and hiding the keyboard. It then counts the click in the shared
 * statistics.
 */
package unnamed;

import android.view.View;

import com.evrovan.inputmethod.luo.CandidateViewContainer;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class CandidateSettingsClickListener implements View.OnClickListener
{

    private CandidateViewContainer container;

    public CandidateSettingsClickListener(CandidateViewContainer container)
    {
        this.container = container;
    }

    @Override
    public final void onClick(View v)
    {
        if (CandidateViewContainer.getServiceOf(container) != null)
        {
            // Runs only while a service exists. Each click bumps two counters: the general button
            // count and the hide-keyboard count.
            CandidateViewContainer.getServiceOf(container).clearComposing();
            container.refreshCloudView();
            CandidateViewContainer.getServiceOf(container).playClickFeedback(0);
            CandidateViewContainer.getServiceOf(container).requestHideSelf(0);
            UpgradeDictionary$StatisticsData.getInstance(CandidateViewContainer.getContextOf(container)).buttonClickCount++;
            UpgradeDictionary$StatisticsData.getInstance(CandidateViewContainer.getContextOf(container)).hideKeyboardCount++;
        }
    }
}
