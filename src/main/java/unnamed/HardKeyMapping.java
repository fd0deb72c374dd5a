package unnamed;

/**
 * One section of a keymap.ini file: the hardware key code, the key code it stands for, and the
 * meta-key conditions (1 when required, 0 when not) under which the mapping applies.
 */
public final class HardKeyMapping {
    public int code;
    public int target;
    public int shiftPressed;
    public int altPressed;
    public int symPressed;
    public int shiftOn;
    public int altOn;
    public int symOn;
}
