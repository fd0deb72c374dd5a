package unnamed;

/**
 * Each method takes a code plus a range or text and returns a boolean.
 */
public interface TextInputCallback
{
    boolean onRange(int code, int start, int end, int extra);

    boolean onPrimaryText(int code, CharSequence text);

    boolean onSecondaryText(int code, CharSequence text);

    boolean onTextRange(int code, CharSequence text, int start, int end);
}
