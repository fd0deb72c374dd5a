/*
 * List item click listener that passes the clicked row position to applyChoice, the same call
 * DialogChoiceClickListener makes with a dialog's which value.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.evrovan.inputmethod.luo.SogouIME;

public final class ItemChoiceClickListener implements AdapterView.OnItemClickListener {

    private SogouIME ime;

    public ItemChoiceClickListener(SogouIME ime) {
        this.ime = ime;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        SogouIME.applyChoice(ime, position);
    }
}
