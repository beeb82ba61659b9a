/*
 * Drives the login screen through Robolectric and checks what each login leaves behind. A good
 * mobile and password reach the home screen with the account's name and address and store "pass"
 * as the login type. Wrong credentials only toast, and an empty field toasts without any dialog.
 * Each attempt builds a fresh LoginActivity through tryLogin, which fills both fields and clicks
 * the button. Replies that depend on the server are awaited with waitFor, while the empty-field
 * checks only need the main looper drained.
 */
package com.miralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.miralor.activities.HomeActivity;
import com.miralor.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	@Test
	public void goodLoginOpensHomeWithNameAndAddress() {
		// The value login returns is the starting intent for HomeActivity, and setup runs create
		// through resume before the header and address views are read.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, login("9876543210", "secret")).setup().get();
		assertEquals("Asha Rao", ((TextView) home.findViewById(R.id.list_head_txt)).getText().toString());
		assertEquals("12 Lake Road\nIndiranagar\nBengaluru", ((TextView) home.findViewById(R.id.locTxt)).getText().toString());
		assertEquals("pass", prefs().getString("login_type", ""));
	}

	/**
	 * Every call builds a new screen, so two calls in one test type into separate activities; the
	 * screen is returned so callers can check it afterwards.
	 */
	private static LoginActivity tryLogin(String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.cntct_val)).setText(mobile);
		((EditText) login.findViewById(R.id.pass_code_val)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	@Test
	public void wrongMobileOrPasswordShowsItsMessageAndSavesNothing() {
		tryLogin("9876543210", "wrong");
		// A known mobile with a bad password and an unknown mobile give different toasts, so the
		// two calls show which field was rejected.
		waitFor(() -> "Please Enter Correct Password".equals(ShadowToast.getTextOfLatestToast()));
		tryLogin("1111111111", "secret");
		waitFor(() -> "Please Enter Correct user id/mobile no.".equals(ShadowToast.getTextOfLatestToast()));
		// Neither failed attempt may leave a MAC entry in preferences.
		assertFalse(prefs().contains("MAC"));
	}

	@Test
	public void emptyFieldToastsAndSendsNothing() {
		LoginActivity login = tryLogin("", "secret");
		// The empty-field toast is posted on the main looper, so draining it once is enough and no
		// polling is needed.
		ShadowLooper.idleMainLooper();
		assertEquals("Please enter correct mobile no.", ShadowToast.getTextOfLatestToast());
		tryLogin("9876543210", "");
		ShadowLooper.idleMainLooper();
		assertEquals("Please Enter Correct Password", ShadowToast.getTextOfLatestToast());
		// Neither empty-field attempt may show any dialog, and the login screen must stay open.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(login.isFinishing());
	}
}
