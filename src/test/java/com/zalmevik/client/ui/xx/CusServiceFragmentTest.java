/*
 * Checks the customer-service page that Home's after-sale tile opens: its title, a call intent to
 * the service number, and the feedback and problem buttons each starting their own screen.
 */
package com.zalmevik.client.ui.xx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.SlidFragActivity;

public class CusServiceFragmentTest extends AfterSaleTestSupport {

	@Test
	public void afterSaleTileOpensTheMenuWhoseButtonsCallAndOpenFeedbackAndProblems() {
		SlidFragActivity service = openCustomerService();
		assertEquals(str(R.string.customService),
				((TextView) service.findViewById(R.id.tx_title_center)).getText().toString());

		click(service, R.id.img_call);
		// The call starts through an intent, so the test reads it as the next started activity.
		Intent call = nextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		click(service, R.id.img_feedback);
		follow(FeedBackActivity.class);
		click(service, R.id.img_problem);
		follow(ProblemActivity.class);
	}
}
