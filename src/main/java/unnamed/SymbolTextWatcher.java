/*
 * Caps a symbol's text field at 30 GBK bytes. After an edit, the first character whose prefix
 * passes 30 bytes is deleted along with everything after it, the cursor is clamped, and a toast
 * warns. lastText lets the watcher skip the second call that its own setText causes.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.UserSymbolEdit;

import java.io.UnsupportedEncodingException;

public final class SymbolTextWatcher implements TextWatcher{
	private UserSymbolEdit edit;
	private String lastText;
	
	public SymbolTextWatcher(UserSymbolEdit dialog){
		edit = dialog;
		lastText = "";
	}
	
	public final void afterTextChanged(Editable s) {
	    if(s.toString().equals(lastText)){
	        return ;
	    }
		String val = s.toString();
		// at most 30 GBK bytes
        for(int i = 0; i < 31 && i < val.length(); i++){
            try {
                if(val.substring(0, i + 1).getBytes("GBK").length > 30){
                    String result = "i:" + i;
                    UserSymbolEdit.noOp();
                    s.delete(i, val.length());
                    lastText = s.toString();
                    // A cursor beyond the cut moves to the new end; in the example above, 20
                    // becomes 15.
                    int pos = UserSymbolEdit.getEditText(edit).getSelectionStart();
                    if (pos > i){
                    	pos = i;
                    }
                    // Writing back the trimmed Editable triggers afterTextChanged again, where
                    // lastText stops a second pass.
                    UserSymbolEdit.getEditText(edit).setText(s);
                    UserSymbolEdit.getEditText(edit).setSelection(pos);
                    
                    UserSymbolEdit.showToast(edit, edit.getString(R.string.msg_over_max_length));
                    break;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		@SuppressWarnings("unused")
		int len = UserSymbolEdit.getEditText(edit).getText().toString().length();
		// Any change enables the confirm button.
		UserSymbolEdit.getConfirmButton(edit).setEnabled(true);
	}

}
