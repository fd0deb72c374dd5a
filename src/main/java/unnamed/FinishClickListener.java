/*
 * Closes the result screen: each click, from whichever view, calls finish on the ResultActivity
 * given to the constructor.
 */
package unnamed;

import android.view.View;

import com.sohu.inputmethod.dimensionalbarcode.result.ResultActivity;

public final class FinishClickListener implements View.OnClickListener
{
    private ResultActivity activity;
    
    public FinishClickListener(final ResultActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(@SuppressWarnings("unused") final View view) {
        this.activity.finish();
    }
}
