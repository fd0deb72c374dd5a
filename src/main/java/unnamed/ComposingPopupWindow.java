/*
 * Floating window holding a composing view and anchored to a given view. showComposing updates the
 * view's layout and lets the positioner show or dismiss the window depending on whether the
 * composing info is empty. hideComposing dismisses it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evrovan.inputmethod.luo.ComposingInfo;
import com.evrovan.inputmethod.luo.ComposingView;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.engine.IMEInterface;

public final class ComposingPopupWindow extends PopupWindow
{
    ViewGroup contentView;

    View anchorView;

    private ComposingPopupPositioner positioner;

    private ComposingView composingView;

    public ComposingPopupWindow(Context context, View anchor)
    {
	super(context);
	positioner = new ComposingPopupPositioner(this, (byte) 0);
	anchorView = anchor;
	setClippingEnabled(false);
	setBackgroundDrawable(null);
	setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
	contentView = (ViewGroup) ((LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		.inflate(R.layout.floating_window, null);
	composingView = (ComposingView) contentView
		.findViewById(R.id.composing_view);
	setContentView(contentView);
    }

    public final ComposingView getComposingView()
    {
	return composingView;
    }

    public final void showComposing(ComposingInfo composingInfo, int imeType)
    {
	// Handwriting input never shows this popup, and the composing view is then left unupdated.
	if (IMEInterface.isHandwritingIME(imeType))
	{
	    positioner.dismissPopup();
	    return;
	}
	// Empty composing info closes the window but still updates the view below. Non-empty info only
	// queues positioning, which runs after this method, so the layout is updated before measuring
	// when both run on the looper thread.
	if (composingInfo.isEmpty())
	{
	    positioner.dismissPopup();
	}
	else
	{
	    positioner.schedule();
	}
	composingView.updateLayout(composingInfo);
    }

    public final void hideComposing()
    {
	positioner.dismissPopup();
    }
}
