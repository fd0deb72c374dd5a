/*
 * Tracks the candidate under a hover or drag. Each newly reported index updates the IME's hover
 * state and background scroll, and repeat reports of the same index are ignored. onComposingUpdate
 * feeds the same path, and every method returns false.
 */
package unnamed;

import com.evrovan.inputmethod.luo.SogouIME;

public final class CandidateHoverListener implements TextInputCallback {
	public CandidateHoverListener(SogouIME parent) {
		this.ime = parent;
		this.lastIndex = Integer.MAX_VALUE;
	}
	
	private SogouIME ime;
	int lastIndex;

	@Override
	public final boolean onKeyEvent(int customue, int keyCode, int x, int y) {
		return false;
	}

	@Override
	public final boolean onCandidateCommit(int keyCode, CharSequence value, int x,
			int y) {
		// lastIndex starts at Integer.MAX_VALUE, so the first report always triggers an update.
		if (lastIndex != keyCode) {
			lastIndex = keyCode;
			SogouIME sogouIme = ime;
			SogouIME.updateHoverState(keyCode);
			SogouIME.updateBackgroundScroll(ime, keyCode);
		}
		return false;
	}

	@Override
	public final boolean onComposingUpdate(int keyCode, CharSequence value) {
		return onCandidateCommit(keyCode, value, 0, 0);
	}

	@Override
	public final boolean onComposingCommit(int keyCode, CharSequence value) {
		return false;
	}

}
