/*
 * Holds a handwriting session's candidate list, a 512-char buffer and the shared recognizer, and
 * turns a recognized char buffer into one-character strings.
 */
package com.sohu.handwriting;

import com.sohu.handwriting.engine.HWIMEInterface;

import java.util.ArrayList;
import java.util.List;

public final class HandwrittingIME {
	public ArrayList candidates = new ArrayList();
	public char[] buffer = new char[512];
	public HWIMEInterface engine = HWIMEInterface.getInterface();

	/**
	 * If len is larger than buf, the loop stops quietly at the end of buf and keeps the strings
	 * added so far.
	 */
	public static void splitCandidates(char[] buf, int len, List str) {
		int i = 0;
		try {
			while (i < len) {
				str.add(i, String.valueOf((buf[i])));
				i++;
			}
		} catch (IndexOutOfBoundsException e) {
		}
	}

	public final void release() {
		if (engine != null) {
			engine.release();
			engine = null;
		}
	}
}
