/*
 * Maps function menu positions 0, 1 and 2 to function keys 9, 6 and 14. Other positions send no
 * key.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.evrovan.inputmethod.luo.SogouIME;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    private SogouIME ime;

    public MenuItemClickListener(SogouIME sogouIME) {
        this.ime = sogouIME;
    }

    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        switch (i) {
            case 0:
                this.ime.performFunctionKey(9);
                break;
            case 1:
                this.ime.performFunctionKey(6);
                break;
            case 2:
                this.ime.performFunctionKey(14);
                break;
        }
        // The popup is dismissed after every click, including positions that send no key.
        SogouIME.getFunctionMenuPopup(this.ime).dismiss();
    }
}
