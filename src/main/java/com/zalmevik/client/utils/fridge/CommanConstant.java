package com.zalmevik.client.utils.fridge;

/**
 * All common values collected here, such as: 720p\1080p's height and width
 * 
 */
public class CommanConstant {

	/**
	 * Values are in dp, half of 720x1280 pixels at a density of 2.
	 */
	public static final int SCREEN_HEIGHT_720 = 360;	// the screen height 360dp
	
	public static final int SCREEN_WIDTH_1280 = 640;	// the screen width 640dp
	
	
}
