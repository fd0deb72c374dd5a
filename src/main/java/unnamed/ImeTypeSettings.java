/*
 * Holds the per-orientation keyboard type state for an ImeTypeManager. Each orientation array has
 * one slot per entry of IMEInterface.IME_NAMES. Alongside are the defaults, the category types and
 * the dirty and locked flags that the manager consults.
 */
package unnamed;

import com.sohu.inputmethod.engine.IMEInterface;

public final class ImeTypeSettings {

    ImeTypeSettings(ImeTypeManager owner) {
        this.owner = owner;
        this.portraitTypes = new int[IMEInterface.IME_NAMES.length];
        this.landscapeTypes = new int[IMEInterface.IME_NAMES.length];
        this.minType = 1;
        this.fallbackType = 2;
    }

    final ImeTypeManager owner;

    public boolean landscape;
    public int defaultType;
    public int landscapeType;
    /**
     * Indexed by IMEInterface.getIMEIndexByType, and a zero entry means no per-IME choice.
     */
    public int[] portraitTypes;
    public int[] landscapeTypes;

    public int portraitHkbType;
    public int landscapeHkbType;
    public int portraitCnType;
    public int landscapeCnType;
    public int portraitEnType;
    public int landscapeEnType;

    public int minType;
    public int fallbackType;

    public boolean dirty;
    public boolean locked;

}
