package com.zalmevik.client.slidlib;

import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * Base activity interface.
 * 
 */
public interface SlidingActivityBase {

	
	/**
	 * Toggle sliding menu.
	 */
	public void toggle();
	
	/**
	 * Open the sliding menu.
	 */
	public void showMenu();

	/**
	 * Open the secondary (right hand) menu
	 */
	public void showSecondaryMenu();
	
	/**
	 * Close the sliding menu.
	 */
	public void showContent();

	/**
	 * Get the sliding menu.
	 * 
	 * @return the sliding menu
	 */
	public SlidingMenu getSlidingMenu();
	
	/**
	 * Set the behind content view.
	 * 
	 * @param v
	 */
	public void setBehindContentView(View v, ViewGroup.LayoutParams pr);

	/**
	 * Set the behind content view.
	 * 
	 * @param view
	 */
	public void setBehindContentView(View view); 
	
	/**
	 * Set the behind content view.
	 * 
	 * @param id
	 */
	public void setBehindContentView(int id);
	  
	/**
	 * Set whether or not the sliding actionbar is enabled.
	 * 
	 * @param enabled true to enable, false to disable
	 */
	public void setSlidingActionBarEnabled(boolean enabled);

}
