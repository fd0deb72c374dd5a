package unnamed;

/**
 * A key code paired with its action. Instances are made through the byte constructor, which
 * ignores its argument.
 */
public final class KeyDef {

    public int code;
    public KeyStyle keyAction;

    private KeyDef() {
    }

    // Lets other classes create instances.
    public KeyDef(byte marker) {
        this();
    }
}
