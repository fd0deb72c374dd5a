package unnamed;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMESettings;

/** Double input scheme 6. */
public final class DoubleInputMicrosoftClickListener extends DoubleInputClickListener {
    public DoubleInputMicrosoftClickListener(SogouIMESettings settings) {
        super(settings, 6, R.string.title_double_input_microsoft);
    }
}
