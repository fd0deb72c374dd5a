package unnamed;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMESettings;

/** Double input scheme 4. */
public final class DoubleInputNaturalClickListener extends DoubleInputClickListener {
    public DoubleInputNaturalClickListener(SogouIMESettings settings) {
        super(settings, 4, R.string.title_double_input_naturalcode);
    }
}
