/*
 * Holds theme metadata and dictFiles, a map from IME names to arrays of file names. load fills
 * both from a theme INI and returns this. It takes the map from an Advance section when one
 * exists, and otherwise from a built-in table chosen by PROTOCOL. validIndex then maps an index
 * into the file array for the name at imeIndex in IMEInterface.IME_NAMES, skipping null slots.
 * load never clears dictFiles, so a second call adds or overwrites keys.
 */
package unnamed;

import android.text.TextUtils;

import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.ui.ThemeUtils;
import com.sohu.util.INIFile;

import java.util.HashMap;

public final class ThemeConfig {
    public String author;
    public boolean gesture;

    public HashMap dictFiles = new HashMap();
    public String name;
    public int protocol;
    public String preview;
    public String version;
    public String candidatePreview;

    public final ThemeConfig load(INIFile ini) {
        String v;
        name = ThemeUtils.getText(ini, "ThemeInfo", "NAME", null);
        author = ThemeUtils.getText(ini, "ThemeInfo", "AUTHOR", null);
        version = ThemeUtils.getText(ini, "ThemeInfo", "VERSION", null);
        preview = ThemeUtils.getText(ini, "ThemeInfo", "PREVIEW", null);
        // A missing PROTOCOL gives 5, which selects the seven-entry default table below rather
        // than the protocol 2 table.
        protocol = ThemeUtils.getInteger(ini, "ThemeInfo", "PROTOCOL", 5);
        gesture = ThemeUtils.getBoolean(ini, "ThemeInfo", "GESTURE", false);
        // Theme files must use this key exactly as spelled here.
        candidatePreview = ThemeUtils.getText(ini, "ThemeInfo", "CANDIDTAE_PREVIEW", null);

        if (ini.hasSection("Advance")) {
            HashMap dictFiles = this.dictFiles;
            String[] keys;
            if (ini.sections == null) {
                keys = null;
            } else {
                IniSection section = (IniSection) ini.sections.get("Advance");
                keys = section != null ? section.getKeys() : null;
            }
            for (String key: keys) {
                v = ThemeUtils.getText(ini, "Advance", key, null);
                if (!TextUtils.isEmpty(v)) {
                    int i;
                    // Each value is split on commas, and the key is stored only if at least one
                    // token is non-null.
                    DelimitedTokenizer tokenizer = new DelimitedTokenizer(v, ',');
                    CharSequence[] values = new CharSequence[tokenizer.countTokens()];
                    i = 0;
                    boolean flag = false;
                    while (tokenizer.hasMoreTokens()) {
                        v = tokenizer.nextToken();
                        values[i++] = v;
                        flag = v != null ? true : flag;
                    }
                    if (flag) {
                        dictFiles.put(key, values);
                    }
                }
            }
        } else {
            // Protocol 2 leaves out BH and maps AB to en_9.ini instead of en_9_multi.ini.
            if (protocol == 2) {
                HashMap map = dictFiles;
                map.put("PY", new CharSequence[]{"py_9.ini", "py_26.ini"});
                map.put("EN", new CharSequence[]{"en_9.ini", "en_26.ini"});
                map.put("12", new CharSequence[]{"digit_9.ini", "digit_26.ini"});
                map.put("AB", new CharSequence[]{"en_9.ini", "en_26.ini"});
                map.put("EDIT", new CharSequence[]{"edit.ini"});
                map.put("VOICE", new CharSequence[]{"voice.ini"});
            } else {
                HashMap map = dictFiles;
                map.put("PY", new CharSequence[]{"py_9.ini", "py_26.ini"});
                map.put("BH", new CharSequence[]{"bh.ini"});
                map.put("EN", new CharSequence[]{"en_9.ini", "en_26.ini"});
                map.put("12", new CharSequence[]{"digit_9.ini", "digit_26.ini"});
                map.put("AB", new CharSequence[]{"en_9_multi.ini", "en_26.ini"});
                map.put("EDIT", new CharSequence[]{"edit.ini"});
                map.put("VOICE", new CharSequence[]{"voice.ini"});
            }
        }
        return this;
    }

    public final int validIndex(int index, int imeIndex) {
        CharSequence name = IMEInterface.IME_NAMES[imeIndex];
        CharSequence[] files = (CharSequence[]) dictFiles.get(name);
        if (files != null) {
            int size = files.length;
            // Java's remainder keeps the sign, so a negative index stays negative and the loop
            // moves it up. Example with files {"a", null}: index 3 gives 1, slot 1 is null,
            // (1+1+2)%2 gives 0, and 0 is returned; index -1 also ends at 0. Without a map entry
            // the index comes back unchanged.
            index %= size;
            // advance to the next slot that holds a file
            while (index < 0 || files[index] == null) {
                index = (index + 1 + size) % size;
            }
            return index;
        }
        return index;
    }
}
