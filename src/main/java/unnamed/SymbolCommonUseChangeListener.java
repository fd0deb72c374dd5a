package unnamed;

import android.preference.Preference;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.CommonUseSymbols;

/**
 * Turning the common-use symbols off forgets the symbols collected so far.
 */
public final class SymbolCommonUseChangeListener implements Preference.OnPreferenceChangeListener {
    private SogouIMESettings settings;

    public SymbolCommonUseChangeListener(SogouIMESettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        if (Boolean.FALSE.equals(newValue)) {
            CommonUseSymbols.getInstance(settings.getApplicationContext()).clearCommonSymbols();
        }
        return true;
    }
}
