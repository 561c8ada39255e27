package com.zalmevik.client.utils.xx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zalmevik.client.service.SimAppliances;

public class ParseDataFromDevTest extends StatusTestSupport {

	@Test
	public void statusAnswersFillTheDeviceStatusAndOnlyKnownDevicesAreHeard() {
		assertEquals(5, fridge.getmRefrigerateTemp());
		assertEquals(-12, fridge.getmRetainfreshnessTemp());
		assertEquals(1, fridge.getModeFridge()); // smart, in the numbering of this barcode's model
		assertEquals(1, washer.getmPrgmWasher());
		assertEquals(90, washer.getmLefttime());
		assertEquals(1, washer.getWashOnOffLine());

		ParseDataFromDev.getInstance().parse("FG9999999999999", "ack=query;result=ok;dev=fridge;refrigerateTemp=48");
		ParseDataFromDev.getInstance().parse(FRIDGE, "ack=query;result=ok;dev=fridge;refrigerateTemp=48;freezingTemp=x");
		idle();
		assertEquals(Integer.valueOf(319), heard.get(0));
		assertEquals(1, heard.size());
		assertEquals(8, fridge.getmRefrigerateTemp());
		assertEquals(-18, fridge.getmFreezingTemp());
	}

	@Test
	public void checkOnTimeAsksEveryCheckTimeUntilStopped() {
		SimAppliances.get().handleFrame(WASHER, "cmd=set;dev=washer;start=1");
		ParseDataFromDev.getInstance().checkOnTime(devices());
		idle();
		assertEquals(85, washer.getmLefttime());
		assertEquals(3, washer.getmCurrentsta());
		idleFor(CommanVariable.CHECK_TIME);
		assertEquals(80, washer.getmLefttime());
		assertTrue(heard.contains(381) && heard.contains(319));
		ParseDataFromDev.getInstance().stopCheckOnTime();
		idleFor(3 * CommanVariable.CHECK_TIME);
		assertEquals(80, washer.getmLefttime());
	}
}
