/*
 * Finishes the capture activity when the view it is attached to is clicked, whichever view that
 * is.
 */
package unnamed;

import android.view.View;

import com.sohu.inputmethod.dimensionalbarcode.CaptureActivity;

public final class FinishOnClickListener 
	implements View.OnClickListener
{
	public FinishOnClickListener(CaptureActivity activity) 
	{
		this.activity = activity;
	}

	public final void onClick(View view) 
	{
		activity.finish();
	}

	private CaptureActivity activity;
}
