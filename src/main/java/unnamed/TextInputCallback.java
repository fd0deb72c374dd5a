/*
 * Callbacks for key events, composing text updates and commits, and candidate commits, each keyed
 * by a code and returning a boolean.
 */
package unnamed;

public interface TextInputCallback
{
    boolean onKeyEvent(int code, int start, int end, int extra);

    boolean onComposingUpdate(int code, CharSequence text);

    boolean onComposingCommit(int code, CharSequence text);

    boolean onCandidateCommit(int code, CharSequence text, int start, int end);
}
