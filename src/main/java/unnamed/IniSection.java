package unnamed;

import java.util.HashMap;

/**
 * One [name] section of an INIFile: its entries keyed by key.
 */
public final class IniSection {
    public String name;
    public HashMap entries = new HashMap();

    public IniSection(String name) {
        this.name = name;
    }

    public final IniEntry getEntry(String key) {
        return (IniEntry) entries.get(key);
    }

    /**
     * The keys of this section, in HashMap order.
     */
    public final String[] getKeys() {
        return (String[]) entries.keySet().toArray(new String[entries.size()]);
    }
}
