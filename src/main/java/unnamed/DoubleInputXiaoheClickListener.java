package unnamed;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMESettings;

/** Double input scheme 8. */
public final class DoubleInputXiaoheClickListener extends DoubleInputClickListener {
    public DoubleInputXiaoheClickListener(SogouIMESettings settings) {
        super(settings, 8, R.string.title_double_input_xiaohe);
    }
}
