/*
 * Holds a device's power flag, temperature and mode; only the power flag has a setter, though
 * every field is public.
 */
package com.zalmevik.client.utils.cc;

public class DevStateInfo 
{
	public int poweronoff;
	public String temperature;
	public String mode;
	
	public DevStateInfo(int poweronoff, String temperature, String mode)
	{
		super();
		this.poweronoff = poweronoff;
		this.temperature = temperature;
		this.mode = mode;
	}
	
	public void setPoweronoff(int poweronoff) {
		this.poweronoff = poweronoff;
	}
	
	public int getPoweronoff() {
		return poweronoff;
	}
	
	public String getTemperature() {
		return temperature;
	}
	
	public String getMode() {
		return mode;
	}
}
