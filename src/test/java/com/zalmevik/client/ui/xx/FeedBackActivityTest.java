/*
 * Tests the feedback screen reached from the customer-service screen. A complete form is posted
 * once to the after-sale server and closes the screen. Each incomplete or wrong form is refused
 * with its own toast and posts nothing. Both tests share openFeedback and fill, and fill writes
 * all three text fields on every call, so no case keeps a value from the case before it.
 */
package com.zalmevik.client.ui.xx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.zalmevik.client.ui.R;
import com.zalmevik.stubs.AfterSaleServer;

public class FeedBackActivityTest extends AfterSaleTestSupport {

	/**
	 * Taps the feedback icon on the customer-service screen and follows the intent that tap
	 * started, so the activity returned is the one the tap launched.
	 */
	private FeedBackActivity openFeedback() {
		click(openCustomerService(), R.id.img_feedback);
		return follow(FeedBackActivity.class);
	}

	private void fill(FeedBackActivity form, String name, String opinion, String phone) {
		type(form, R.id.et_name, name);
		type(form, R.id.feedback_oponion_edit, opinion);
		type(form, R.id.feedback_phone_edit, phone);
	}

	@Test
	public void goodFeedbackReachesTheServerAndClosesTheScreen() throws Exception {
		FeedBackActivity form = openFeedback();
		fill(form, "Li Wei", "The app works well", "13912345678");
		click(form, R.id.radioFemale);
		click(form, R.id.submit_btn_feedback);
		waitForToast(str(R.string.post_saledata_ok));
		// The screen only starts finishing after a successful submit; the refusal test checks that
		// it stays open.
		assertTrue(form.isFinishing());

		// The server keeps each posted form as a map from field name to value, so exactly one
		// report shows that a single submit posts once.
		List<Map<String, String>> sent = AfterSaleServer.reports("feedbackreport");
		assertEquals(1, sent.size());
		assertEquals("Li Wei", sent.get(0).get("username"));
		// The female radio button chosen above arrives as this sex value.
		assertEquals("女", sent.get(0).get("usersex"));
		assertEquals("The app works well", sent.get(0).get("userfeedback"));
		assertEquals("13912345678", sent.get(0).get("mobile"));
	}

	/** The checks run in order: phone and opinion together, the phone, the opinion, then the name. */
	@Test
	public void eachMissingOrWrongFieldIsRefusedWithItsToast() {
		FeedBackActivity form = openFeedback();
		String[][] cases = {
				// name, opinion, phone, toast
				{ "Li Wei", "", "12345", str(R.string.feedall_phone_and_advice) },
				{ "Li Wei", "Fine", "12345", str(R.string.input_right_number) },
				// an empty phone is a wrong number too: the "phone is empty" toast is never reached
				{ "Li Wei", "Fine", "", str(R.string.input_right_number) },
				{ "Li Wei", "", "13912345678", str(R.string.feedback_isnull) },
				{ "", "Fine", "13912345678", str(R.string.input_feedname) } };
		// The same form is reused for every case, so each row sets every field; the toast read
		// back is the latest one shown.
		for (String[] c : cases) {
			fill(form, c[0], c[1], c[2]);
			click(form, R.id.submit_btn_feedback);
			assertEquals(c[3], toastText());
		}
		// After all five refusals the screen is still open and the server has received nothing.
		assertFalse(form.isFinishing());
		assertTrue(AfterSaleServer.reports("feedbackreport").isEmpty());
	}
}
