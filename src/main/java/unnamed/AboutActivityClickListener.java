/*
 * Counts taps on the about screen and, on the fifth, shows a short toast with a string resource,
 * then resets the count.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.AboutActivity;

public final class AboutActivityClickListener
implements android.view.View.OnClickListener
{

    public AboutActivityClickListener(AboutActivity aboutActivity)
    {
        activity = aboutActivity;
    }

    public final void onClick(View view)
    {
        int clickCount = AboutActivity.incrementClickCount(activity);
        // Taps that return a count below five stop here, so the toast appears on every fifth tap
        // and the reset starts the next cycle.
        if(clickCount<5) return;
        Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.sogou_cid), 0).show();
        AboutActivity.resetClickCount(activity);
    }

    private AboutActivity activity;
}
