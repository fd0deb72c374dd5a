/*
 * Forwards candidate and composing events to a replaceable delegate; with no delegate set, each
 * call returns false. Key events are never forwarded.
 */
package unnamed;

import com.evrovan.inputmethod.luo.SogouIME;

public final class DelegatingKeyListener implements TextInputCallback {
	
	public TextInputCallback delegate;
	
	public DelegatingKeyListener(SogouIME parent) {
		this.ime = parent;
		this.delegate = null;
	}
	
	private SogouIME ime;
	
	@Override
	public final boolean onKeyEvent(int keyCode, int customue, int x, int y) {
		return false;
	}
	
	@Override
	public final boolean onCandidateCommit(int keyCode, CharSequence value, int x,
    		int y) {
		boolean changed = false;
		if (delegate != null) {
			changed = delegate.onCandidateCommit(keyCode, value, x, y);
		}
		// The backspace count is reset only when the delegate reports that it handled the commit.
		if (changed) {
			SogouIME.resetBackspaceCount(ime);
		}
		return changed;
	}
	
	@Override
	public final boolean onComposingUpdate(int keyCode, CharSequence value) {
		boolean changed = false;
		if (delegate != null) {
			changed = delegate.onComposingUpdate(keyCode, value);
		}
		return changed;
	}
	
	@Override
	public final boolean onComposingCommit(int keyCode, CharSequence value) {
		boolean changed = false;
		if (delegate != null) {
			changed = delegate.onComposingCommit(keyCode, value);
		}
		return changed;
	}

}
