/*
 * Binds a button to one action of a ResultHandler. A click calls performAction with the index
 * fixed at construction, so one handler can back several buttons.
 */
package unnamed;

import android.view.View;

public final class ResultClickListener implements View.OnClickListener
{
    private final int index;
    private final ResultHandler handler;
    
    public ResultClickListener(final ResultHandler handler, final int index) {
        this.handler = handler;
        this.index = index;
    }
    
    public final void onClick(@SuppressWarnings("unused") final View view) {
        this.handler.performAction(this.index);
    }
}
