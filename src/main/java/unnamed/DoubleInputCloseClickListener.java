package unnamed;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMESettings;

/** Double input scheme 0 (off). */
public final class DoubleInputCloseClickListener extends DoubleInputClickListener {
    public DoubleInputCloseClickListener(SogouIMESettings settings) {
        super(settings, 0, R.string.title_double_input_close);
    }
}
