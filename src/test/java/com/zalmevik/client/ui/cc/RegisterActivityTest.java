/*
 * Drives registration from the register link on the login screen. With the agreement read and
 * accepted, a valid number and password create the account, keep it in the local table and open
 * Home. A short number, a short password, a mismatched confirmation and an unticked agreement each
 * give their own toast and start nothing. An existing account is refused, and two back presses in
 * a row are harmless. Tests marked zh run with that resource qualifier.
 */
package com.zalmevik.client.ui.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;

public class RegisterActivityTest extends AcctTestSupport {

	private RegisterActivity openRegister() {
		// Opens login and taps its register link.
		click(openLogin(), R.id.tx_register_now);
		return follow(RegisterActivity.class);
	}

	/**
	 * Fills the number, the password and its confirmation; tests call it again to overwrite
	 * earlier input.
	 */
	private void fill(RegisterActivity register, String user, String password, String confirmation) {
		type(register, R.id.et_register_username, user);
		type(register, R.id.et_register_password, password);
		type(register, R.id.et_register_password_con, confirmation);
	}

	@Test
	@Config(qualifiers = "zh")
	public void registerWithTheAgreementLogsInToHome() {
		RegisterActivity register = openRegister();
		CheckBox agree = (CheckBox) register.findViewById(R.id.cb_register);
		assertEquals(View.VISIBLE, agree.getVisibility());
		// Unticked first, so accepting the agreement is seen to tick it.
		agree.setChecked(false);
		click(register, R.id.tx_protocol);
		AgreementActivity agreement = follow(AgreementActivity.class);
		String text = ((TextView) agreement.findViewById(R.id.agreement_text)).getText().toString();
		// The text is passed as the message so a failure shows what was loaded.
		assertTrue(text, text.startsWith("Smart Home User Agreement"));
		click(agreement, R.id.agreement_btn);
		assertTrue(agreement.isFinishing());
		// Accepting on the agreement screen ticks the box back on the register screen.
		assertTrue(agree.isChecked());

		fill(register, USER, PASSWORD, PASSWORD);
		click(register, R.id.button_register);
		follow(HomeActivity.class);
		// Both credentials are kept in the local table after a successful registration.
		assertEquals(USER, register.getValueFromTable("username", ""));
		assertEquals(PASSWORD, register.getValueFromTable("password", ""));
	}

	@Test
	@Config(qualifiers = "zh")
	public void badInputIsRefusedWithItsToast() {
		RegisterActivity register = openRegister();
		// A ten-digit number is refused as a wrong number.
		fill(register, "1380000000", PASSWORD, PASSWORD);
		click(register, R.id.button_register);
		assertEquals(str(R.string.input_right_number), toastText());
		// "short" has five characters, under the range the message names.
		fill(register, USER, "short", "short");
		click(register, R.id.button_register);
		assertEquals(str(R.string.register_password_6_15), toastText());
		// The confirmation differs by one trailing character.
		fill(register, USER, PASSWORD, PASSWORD + "x");
		click(register, R.id.button_register);
		assertEquals(str(R.string.register_password_not_match), toastText());
		fill(register, USER, PASSWORD, PASSWORD);
		((CheckBox) register.findViewById(R.id.cb_register)).setChecked(false);
		click(register, R.id.button_register);
		assertEquals(str(R.string.register_read_illustration), toastText());
		// None of the four refused attempts started another screen.
		assertNull(nextStartedActivity());
	}

	@Test
	public void anExistingUserIsRefused() {
		// The account is created straight through the service, so the form's registration finds
		// the user already there.
		SipService.getMyInterface().createNewUser(null, USER, PASSWORD, false);
		RegisterActivity register = openRegister();
		fill(register, USER, "other12", "other12");
		click(register, R.id.button_register);
		assertEquals(str(R.string.register_user_exist), toastText());
		assertNull(nextStartedActivity());
		assertFalse(register.isFinishing());
	}

	/** Back pressed twice before the window closes finishes the screen once, without a crash. */
	@Test
	public void aSecondBackBeforeTheScreenClosesIsHarmless() {
		RegisterActivity register = openRegister();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The second press arrives after the first has already finished the screen.
		register.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		register.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(register.isFinishing());
	}
}
