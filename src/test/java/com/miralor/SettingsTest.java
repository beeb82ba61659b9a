/*
 * Checks SettingsActivity's tab buttons and its twenty image switches. The personal tab button
 * shows flipper child 1 and the app button shows child 0. Each switch starts on its off drawable
 * and alternates between its on and off drawables with each click.
 */
package com.miralor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.miralor.activities.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTestBase {

	@Test
	public void tabButtonsFlipBetweenTabs() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ViewFlipper tabs = settings.findViewById(R.id.menu_selector);
		settings.findViewById(R.id.persnal_button).performClick();
		assertEquals(1, tabs.getDisplayedChild());
		settings.findViewById(R.id.app_button).performClick();
		assertEquals(0, tabs.getDisplayedChild());
	}

	@Test
	public void everySwitchTogglesOnAndOff() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Each row holds a view id, then the drawable shown when on, then the one shown when off.
		int[][] switches = {
				{R.id.use_loc_switch, R.drawable.on, R.drawable.off}, {R.id.sms_support_switch, R.drawable.on, R.drawable.off},
				{R.id.email_switch1, R.drawable.email, R.drawable.email_off}, {R.id.email_switch2, R.drawable.email, R.drawable.email_off},
				{R.id.email_switch3, R.drawable.email, R.drawable.email_off}, {R.id.email_switch4, R.drawable.email, R.drawable.email_off},
				{R.id.email_switch5, R.drawable.email, R.drawable.email_off}, {R.id.email_switch6, R.drawable.email, R.drawable.email_off},
				{R.id.app_switch1, R.drawable.app, R.drawable.app_off}, {R.id.app_switch2, R.drawable.app, R.drawable.app_off},
				{R.id.app_switch3, R.drawable.app, R.drawable.app_off}, {R.id.app_switch4, R.drawable.app, R.drawable.app_off},
				{R.id.app_switch5, R.drawable.app, R.drawable.app_off}, {R.id.app_switch6, R.drawable.app, R.drawable.app_off},
				{R.id.sms_switch1, R.drawable.sms, R.drawable.sms_off}, {R.id.sms_switch2, R.drawable.sms, R.drawable.sms_off},
				{R.id.sms_switch3, R.drawable.sms, R.drawable.sms_off}, {R.id.sms_switch4, R.drawable.sms, R.drawable.sms_off},
				{R.id.sms_switch5, R.drawable.sms, R.drawable.sms_off}, {R.id.sms_switch6, R.drawable.sms, R.drawable.sms_off}};
		for (int[] s : switches) {
			ImageView view = settings.findViewById(s[0]);
			// Every switch must start off.
			assertEquals(s[2], shadowOf(view.getDrawable()).getCreatedFromResId());
			for (int tap = 1; tap <= 3; tap++) {
				view.performClick();
				// Odd taps turn the switch on and even taps turn it off, so three taps show on,
				// off and on again.
				assertEquals(tap % 2 == 1 ? s[1] : s[2], shadowOf(view.getDrawable()).getCreatedFromResId());
			}
		}
	}
}
