package unnamed;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMESettings;

/** Double input scheme 5. */
public final class DoubleInputAbcClickListener extends DoubleInputClickListener {
    public DoubleInputAbcClickListener(SogouIMESettings settings) {
        super(settings, 5, R.string.title_double_input_abc);
    }
}
