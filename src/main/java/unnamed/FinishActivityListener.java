/*
 * Finishes the wrapped activity when a dialog is cancelled, when a dialog button is clicked, or
 * when run as a task, as ActivityTimeout schedules it.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishActivityListener
    implements android.content.DialogInterface.OnCancelListener, android.content.DialogInterface.OnClickListener, Runnable
{

    public FinishActivityListener(Activity activity1)
    {
        activity = activity1;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.finish();
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }

    public final void run()
    {
        activity.finish();
    }

    private final Activity activity;
}
