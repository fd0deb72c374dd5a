package unnamed;

import java.util.HashSet;

/**
 * A set of application package names (the voice input's recommended and excluded editors).
 */
public final class PackageSet {
    private final HashSet<String> packages = new HashSet<String>();

    public final boolean add(String packageName) {
        return packages.add(packageName);
    }

    public final boolean contains(String packageName) {
        return packages.contains(packageName);
    }
}
