/*
 * Lookup table filled once when the class loads: LISTENING gives 1, WORKING 2 and READY 3. Any
 * other state keeps the array default 0.
 */
package unnamed;

import com.sohu.inputmethod.voice.VoiceInputView;

/**
 * Maps voice input state ordinals to switch case indices.
 */
public final class StateSwitchMap {
    static final int[] $SwitchMap$com$sohu$inputmethod$voice$VoiceInputView$State = new int[VoiceInputView.State.values().length];

    static {
        // Each entry has its own try, so if a constant is missing at run time the NoSuchFieldError
        // is swallowed, that slot stays 0 and the remaining entries are still filled.
        try {
            $SwitchMap$com$sohu$inputmethod$voice$VoiceInputView$State[VoiceInputView.State.LISTENING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sohu$inputmethod$voice$VoiceInputView$State[VoiceInputView.State.WORKING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sohu$inputmethod$voice$VoiceInputView$State[VoiceInputView.State.READY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
