package unnamed;

/**
 * One key=value line of an INIFile section.
 */
public final class IniEntry {
    public String key;
    public String value;

    public IniEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
