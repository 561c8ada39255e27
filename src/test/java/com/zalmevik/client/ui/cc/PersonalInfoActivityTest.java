/*
 * Covers the personal-info form reached from the user-info screen. The profile stored in the cloud
 * fills the form, and saving writes the edits to the userInfo shared preferences and finishes the
 * screen. Logging in again loads that account's own profile rather than the last one stored. An
 * empty name is refused with a toast, and a reply that arrives after the screen's handler has lost
 * its activity is dropped without a crash.
 */
package com.zalmevik.client.ui.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;

public class PersonalInfoActivityTest extends AcctTestSupport {

	/**
	 * Taps the personal-info row on the user-info screen and returns the screen it started.
	 */
	private PersonalInfoActivity openPersonalInfo(UserInfoActivity userInfo) {
		click(userInfo, R.id.rl_personal_info);
		return follow(PersonalInfoActivity.class);
	}

	private String text(PersonalInfoActivity info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	@Test
	public void theFormIsFilledFromTheCloudAndSaved() {
		UserInfoActivity userInfo = openUserInfo();
		// The profile is written to the cloud before the form opens; its province and city values
		// 2 and 1 appear below as Guangdong and Shenzhen.
		SipService.getMyInterface().updateUserInfo("Alice", "female", "2", "1", "1 Main St", "alice@example.com");
		idle();
		PersonalInfoActivity info = openPersonalInfo(userInfo);
		// Lets the cloud reply reach the form before its fields are read.
		idle();
		assertEquals("Alice", text(info, R.id.et_name));
		assertEquals("1 Main St", text(info, R.id.et_detailed_address));
		assertEquals("alice@example.com", text(info, R.id.et_email));
		assertTrue(((RadioButton) info.findViewById(R.id.radioFemale)).isChecked());
		assertEquals("Guangdong", ((Spinner) info.findViewById(R.id.spinner_province)).getSelectedItem());
		assertEquals("Shenzhen", ((Spinner) info.findViewById(R.id.spinner_city)).getSelectedItem());

		type(info, R.id.et_name, "Bob");
		click(info, R.id.radioMale);
		((Spinner) info.findViewById(R.id.spinner_province)).setSelection(3);
		// Runs the spinner's selection callback before saving.
		idle();
		click(info, R.id.button_save);
		assertTrue(info.isFinishing());
		SharedPreferences saved = info.getSharedPreferences("userInfo", 0);
		assertEquals("Bob", saved.getString("name", ""));
		// A default of -1 makes a missing key fail instead of passing as 0.
		assertEquals(3, saved.getInt("province", -1));
		assertEquals(0, saved.getInt("city", -1));
	}

	@Test
	public void aLoginBringsThatAccountsDetails() {
		registerAndLogin(USER, PASSWORD);
		SipService.getMyInterface().updateUserInfo("Alice", "female", "2", "1", "1 Main St", "alice@example.com");
		// A second account with a different profile is now the one most recently logged in.
		registerAndLogin("13800000002", "secret2");
		SipService.getMyInterface().updateUserInfo("Carol", "female", "3", "0", "2 Side St", "carol@example.com");
		idle();
		LoginActivity login = openLogin();
		type(login, R.id.et_username, USER);
		type(login, R.id.et_passwd, PASSWORD);
		// Logging in as the first user must replace Carol's details with Alice's, both on screen
		// and in the stored table.
		click(login, R.id.b_login);
		UserInfoActivity account = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("Alice", ((TextView) account.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("1 Main St", account.getValueFromTable("addr", ""));
	}

	@Test
	public void anEmptyNameIsRefused() {
		PersonalInfoActivity info = openPersonalInfo(openUserInfo());
		type(info, R.id.et_name, "");
		click(info, R.id.button_save);
		assertEquals(str(R.string.input_name), toastText());
		assertFalse(info.isFinishing());
	}

	@Test
	public void aReplyAfterTheScreenWasCollectedIsDropped() {
		PersonalInfoActivity info = openPersonalInfo(openUserInfo());
		// The handler is read by reflection so its weak reference can be cleared, as if the
		// activity had been collected.
		PersonalInfoActivity.MyHandler handler = ReflectionHelpers.getField(info, "handler");
		info.finish();
		handler.activityWeakReference.clear();
		SipService.getMyInterface().updateUserInfo("Bob", "male", "0", "0", "", "");
		// The reply now finds no activity; the test passes as long as idle() throws nothing.
		idle();
	}
}
