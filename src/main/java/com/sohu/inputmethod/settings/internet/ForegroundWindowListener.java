/*
 * Progress callbacks that the dictionary network controllers invoke on their listener.
 */
package com.sohu.inputmethod.settings.internet;

public interface ForegroundWindowListener
{
	public void onStart2();
	
	public void onWorkStart();

	public void onResult(int resultCode);

	public void onResume2();

	public void onSuspend();

	public void onComplete();
}
