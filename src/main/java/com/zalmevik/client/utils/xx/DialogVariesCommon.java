/*
 * Carries one stored Intent and two boolean click flags between callers. Both flags start false,
 * and only the wind-speed flag has a setter.
 */
package com.zalmevik.client.utils.xx;

import android.content.Intent;

public class DialogVariesCommon {
	
	private Intent intent_popmode;
	private boolean isPopmodeClick;
	private boolean isPopWindspeedClick;
	
	
	/**
	 * Sets both flags false explicitly; the Intent stays null until setIntent_popmode is called.
	 */
	public DialogVariesCommon(){
		isPopmodeClick = false;
		isPopWindspeedClick = false;
	}
	
	
	public Intent getIntent_popmode() {
		return intent_popmode;
	}
	public void setIntent_popmode(Intent intent_popmode) {
		this.intent_popmode = intent_popmode;
	}
	public boolean isPopmodeClick() {
		return isPopmodeClick;
	}


	public boolean isPopWindspeedClick() {
		return isPopWindspeedClick;
	}


	public void setPopWindspeedClick(boolean isPopWindspeedClick) {
		this.isPopWindspeedClick = isPopWindspeedClick;
	}
	

}
