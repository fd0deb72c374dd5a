/*
 * Declares the callback RefreshableView invokes when a pull-to-refresh release triggers
 * refreshing.
 */
package com.sohu.inputmethod.settings.hotdict;

public abstract interface RefreshableView$RefreshListener
{
	 public abstract void onRefresh();
}
