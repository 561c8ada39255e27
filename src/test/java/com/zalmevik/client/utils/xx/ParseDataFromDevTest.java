package com.zalmevik.client.utils.xx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParseDataFromDevTest extends StatusTestSupport {

	@Test
	public void statusAnswersFillTheDeviceStatusAndOnlyKnownDevicesAreHeard() {
		assertEquals(5, fridge.getmRefrigerateTemp());
		assertEquals(-12, fridge.getmRetainfreshnessTemp());
		assertEquals(1, fridge.getModeFridge()); // smart, in the numbering of this barcode's model
		assertEquals(1, washer.getmPrgmWasher());
		assertEquals(90, washer.getmLefttime());
		assertEquals(1, washer.getWashOnOffLine());

		// No such device is known, so none of this answer may be heard or stored.
		ParseDataFromDev.getInstance().parse("FG9999999999999", "ack=query;result=ok;dev=fridge;refrigerateTemp=48");
		// A value that is not a number leaves freezingTemp at its old -18, while refrigerateTemp
		// in the same answer is still applied.
		ParseDataFromDev.getInstance().parse(FRIDGE, "ack=query;result=ok;dev=fridge;refrigerateTemp=48;freezingTemp=x");
		idle();
		assertEquals(Integer.valueOf(319), heard.get(0));
		// Only the known fridge's answer is heard, and only once.
		assertEquals(1, heard.size());
		assertEquals(8, fridge.getmRefrigerateTemp());
		assertEquals(-18, fridge.getmFreezingTemp());
	}

	/** All five flags at 0 are the custom mode in the model's own numbering, until a flag is set. */
	@Test
	public void customStateFollowsTheFlagsInTheModelsNumbering() {
		ParseDataFromDev.getInstance().parse(FRIDGE, "ack=query;result=ok;dev=fridge;intelligence=0");
		assertEquals(1, fridge.getmCustomState());
		assertEquals(3, fridge.getModeFridge()); // custom, in the numbering of this barcode's model
		// Setting any one of the flags ends the custom state and changes the mode.
		ParseDataFromDev.getInstance().parse(FRIDGE, "ack=query;result=ok;dev=fridge;quickFreeze=1");
		assertEquals(0, fridge.getmCustomState());
		assertEquals(0, fridge.getModeFridge());
	}
}
