/*
 * Floating window that shows candidate text in a cloud view inflated from a layout and anchored to
 * a given view. showCandidates stores the text, picks an animation style and asks the layout
 * handler to update the window. scheduleShow and scheduleHide only schedule or cancel that update.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.evrovan.inputmethod.luo.CandidateCloudView;
import com.evrovan.inputmethod.luo.R;

public final class CloudPopupWindow extends PopupWindow
{
    View contentView;

    View anchor;

    private PopupLayoutHandler fadeHandler;

    private CandidateCloudView cloudView;

    private CharSequence currentText;

    public CloudPopupWindow(Context context, View anchor)
    {
	super(context);
	fadeHandler = new PopupLayoutHandler(this, (byte) 0);
	currentText = null;
	this.anchor = anchor;
	// Unclipped and without a background; INPUT_METHOD_NOT_NEEDED lets the window be placed over
	// the input method area.
	setClippingEnabled(false);
	setBackgroundDrawable(null);
	setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
	LayoutInflater inflate = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	contentView = inflate.inflate(R.layout.floating_window_cloud, null);
	cloudView = (CandidateCloudView) contentView
		.findViewById(R.id.cloud_view);
	setContentView(contentView);
    }

    public final CandidateCloudView getCloudView()
    {
	return cloudView;
    }

    public final void clearText()
    {
	currentText = null;
    }

    public final void showCandidates(CharSequence candidates)
    {
	String text = currentText + " ,,, showCloudView cands ========== "
		+ candidates;
	// Text equal to the shown text, compared by string content, returns early. Null input never
	// matches, so clearing always goes through, and clearText makes the next equal text be shown
	// again.
	if (candidates != null && currentText != null
		&& candidates.toString().equals(currentText.toString()))
	{
	    return;
	}
	currentText = candidates;
	// Null text turns the popup animation off with style 0.
	if (candidates != null)
	{
	    setAnimationStyle(R.style.popup_window_cloud_animation);
	}
	else
	{
	    setAnimationStyle(0);
	}
	fadeHandler.scheduleUpdate();
	cloudView.setText(candidates);
    }

    public final void scheduleShow()
    {
	fadeHandler.scheduleUpdate();
    }

    public final void scheduleHide()
    {
	fadeHandler.cancelUpdate();
    }
}
