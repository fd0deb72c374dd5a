/*
 * Cancel-button listener for the upgrade prompt. It builds an error view, replaces its tip text,
 * and shows that view via displayHotdictPage with the message that raised the prompt.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.R;

final class UpgradeCancelListener implements DialogInterface.OnClickListener {
	private MessageHandler handler;
	private Message message;
	UpgradeCancelListener(MessageHandler handler, Message message){
		this.handler = handler;
		this.message = message;
	}
	public final void onClick(DialogInterface dialog, int which){
		
		View errorView = handler.owner.createErrorView(handler.owner.context.getString(R.string.operation_error_not_update_apk));
		// The error layout must contain tv_error_tip; otherwise findViewById returns null.
		TextView tipView = (TextView)errorView.findViewById(R.id.tv_error_tip);
		tipView.setText(handler.owner.context.getString(R.string.operation_error_tip_update));
    	handler.owner.displayHotdictPage(message, errorView);
	}
}
