/*
 * Holds one CommanCallback in a static field and forwards freshPurListAdapter to it, doing nothing
 * while none is set or after freeCallBackObj.
 */
package com.zalmevik.client.ui.xx;

public class CallBackFunForPurlist {

	private static CommanCallback ipurcallback_Interface=null;
	
	public static void setCallfunc(CommanCallback cb) {
		ipurcallback_Interface = cb;
	}
	
	public static void freshPurListAdapter(){
		if (ipurcallback_Interface != null) {
			ipurcallback_Interface.freshPurListAdapter();
		}
	}
	
	public static void freeCallBackObj() {
		ipurcallback_Interface = null;
	}
	
}
