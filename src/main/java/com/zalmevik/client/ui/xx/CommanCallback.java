/*
 * Single-method callback stored and invoked by CallBackFunForPurlist.
 */
package com.zalmevik.client.ui.xx;

public interface CommanCallback {
	public void freshPurListAdapter();
}
