/*
 * Caps a symbol's name field at 4 GBK bytes by trimming the text after each edit and warning with
 * a toast. Any change also enables the confirm button. lastText holds the last trimmed value, so
 * the change caused by the trim itself returns early.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.UserSymbolEdit;

import java.io.UnsupportedEncodingException;

public final class NameTextWatcher implements TextWatcher {
    private UserSymbolEdit edit;
    private String lastText;
    
    public NameTextWatcher(UserSymbolEdit dialog){
        edit = dialog;
        lastText = "";
    }
    
    public final void afterTextChanged(Editable s) {
        if(s.toString().equals(lastText)){
            return ;
        }
        String val = s.toString();
        // at most 4 GBK bytes
        for(int i = 0; i < 5 && i < val.length(); i++){
            try {
                if(val.substring(0, i + 1).getBytes("GBK").length > 4){
                    String result = "i:" + i;
                    UserSymbolEdit.noOp();
                    s.delete(i, val.length());
                    lastText = s.toString();
                    // A cursor beyond the cut is moved to the new end, so setSelection gets a
                    // valid index.
                    int pos = UserSymbolEdit.getNameText(edit).getSelectionStart();
                    if(pos > i){
                        pos = i;
                    }
                    // setText fires the watcher again; lastText equals the trimmed text, so that
                    // call returns at once.
                    UserSymbolEdit.getNameText(edit).setText(s);
                    UserSymbolEdit.getNameText(edit).setSelection(pos);
                    UserSymbolEdit.showToast(edit, edit.getString(R.string.msg_name_over_max_length));
                    break;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Any change, including the trim, enables the confirm button.
     */
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        @SuppressWarnings("unused")
        int len = UserSymbolEdit.getEditText(edit).getText().toString().length();
        UserSymbolEdit.getConfirmButton(edit).setEnabled(true);
    }

}
