package unnamed;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMESettings;

/** Double input scheme 7. */
public final class DoubleInputPinyinClickListener extends DoubleInputClickListener {
    public DoubleInputPinyinClickListener(SogouIMESettings settings) {
        super(settings, 7, R.string.title_double_input_pinyin);
    }
}
