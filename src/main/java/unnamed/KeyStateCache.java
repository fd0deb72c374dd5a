/*
 * Builds and caches KeyState objects for named sections of the shared INI theme. The constructor
 * builds one default key from the Key section. getKey clones that default and lets
 * KeyPool.loadKeyStyle overlay the named section, so a key keeps every default its section does
 * not override.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.sohu.inputmethod.ui.KeyPool;
import com.sohu.inputmethod.ui.KeyPool$SuggestLevel;
import com.sohu.inputmethod.ui.ThemeUtils;

import java.util.HashMap;

public final class KeyStateCache {

    /**
     * Maps section name to loaded key; only keys whose spacing is zero are stored.
     */
    public HashMap cache = new HashMap();
    public KeyState defaultKey;

    public KeyStateCache() {
        defaultKey = createDefaultKey();
    }

    /**
     * Returns null when the section does not exist. A key whose loaded spacing is nonzero is
     * rebuilt on every call, so the caller gets a fresh instance for it; other keys come back as
     * one shared instance.
     */
    public final KeyState getKey(String keyName) {
        KeyState key = (KeyState) cache.get(keyName);
        if (key == null) {
            if (KeyPool.getSharedINIFile().hasSection(keyName)) {
                key = (KeyState) defaultKey.clone();
                KeyPool.loadKeyStyle(key, defaultKey, keyName, KeyPool.getSharedINIFile());

                if (key.spacing == 0)
                    cache.put(keyName, key);
            }
        }

        return key;
    }

    /**
     * hideState, lockState and repeatState are set to -1, so this default key is never group-,
     * lock- or repeat-default.
     */
    private static KeyState createDefaultKey() {
        KeyState key = new KeyState((byte) 0);
        key.styleName = "Key";
        key.hideState = -1;
        key.lockState = -1;
        key.repeatState = -1;
        key.flags = -1;
        key.modifier = false;
        key.stateBackground = ThemeUtils.getStatedImages(KeyPool.getSharedINIFile(), "Key");

        key.unsuggestedBackground = ThemeUtils.getStatedImages(KeyPool.getSharedINIFile(), "Key", "UNSUGGESTED_DA");
        if (key.unsuggestedBackground != null)
            key.unsuggestedBackground.setState(DrawableStates.stateEnabled);

        if (key.suggestedDrawables == null)
            key.suggestedDrawables = new Drawable[KeyPool$SuggestLevel.values().length - 1];

        // Loads SUGGESTED_DA1, SUGGESTED_DA2 and so on, one fewer than the number of suggestion
        // levels. If any one is missing, the whole array becomes null, so it is either complete or
        // absent.
        for (int i = 0; i < key.suggestedDrawables.length; i++) {
            key.suggestedDrawables[i] = ThemeUtils.getStatedImages(KeyPool.getSharedINIFile(), "Key",
                    "SUGGESTED_DA" + String.valueOf(i + 1));

            if (key.suggestedDrawables[i] == null) {
                key.suggestedDrawables = null;
                break;
            } else {
                key.suggestedDrawables[i].setState(DrawableStates.stateEnabled);
            }
        }

        String fgStyleName = ThemeUtils.getText(KeyPool.getSharedINIFile(), "Key", "FG_STYLE", "FGStyle");
        if (fgStyleName != null)
            key.fgStyle = KeyPool.getFgStyleBuffer().getConfig(fgStyleName);

        // Unlike the two foreground lookups, this one passes null as the fallback name, so
        // popupBgStyle is set only when the section names a style.
        String bgStyleName = ThemeUtils.getText(KeyPool.getSharedINIFile(), "Key", "POPUP_BG_STYLE", null);
        if (bgStyleName != null)
            key.popupBgStyle = KeyPool.getPopupManager().getPopupStyle(bgStyleName);

        fgStyleName = ThemeUtils.getText(KeyPool.getSharedINIFile(), "Key", "POPUP_FG_STYLE", "FGStyle");
        if (fgStyleName != null)
            key.popupFgStyle = KeyPool.getFgStyleBuffer().getConfig(fgStyleName);

        return key;
    }
}
