package unnamed;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMESettings;

/** Double input scheme 9. */
public final class DoubleInputPurpleClickListener extends DoubleInputClickListener {
    public DoubleInputPurpleClickListener(SogouIMESettings settings) {
        super(settings, 9, R.string.title_double_input_purple);
    }
}
