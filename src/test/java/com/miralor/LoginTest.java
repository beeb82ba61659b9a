package com.miralor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.miralor.activities.HomeActivity;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	@Test
	public void goodLoginOpensHome() {
		Intent next = login("9876543210", "secret");
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Asha Rao", prefs().getString("name", ""));
	}
}
