package unnamed;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMESettings;

/** Double input scheme 2. */
public final class DoubleInputSogouClickListener extends DoubleInputClickListener {
    public DoubleInputSogouClickListener(SogouIMESettings settings) {
        super(settings, 2, R.string.title_double_input_sogou);
    }
}
