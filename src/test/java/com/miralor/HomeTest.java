package com.miralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miralor.activities.BrowseActivity;
import com.miralor.activities.GetChkdActivity;
import com.miralor.activities.HomeActivity;
import com.miralor.activities.LoginActivity;
import com.miralor.activities.MyChksListActivity;
import com.miralor.activities.OfferActivity;
import com.miralor.activities.SettingsActivity;
import com.miralor.api.MiraLorAPIUrls;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics make pictures decode to real bitmaps and views get real sizes, which
 * isServerPicture and the size checks rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTestBase {

	/**
	 * startScreen goes no further than onCreate when the screen finishes there, as home does
	 * without a session.
	 */
	private static HomeActivity home(Intent intent) {
		return startScreen(HomeActivity.class, intent);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherWithoutSessionOpensLogin() {
		// The launcher intent comes from the manifest, and no login has run yet in this test.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.miralor");
		HomeActivity home = home(launch);
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Exactly one screen was started: the second read finds none.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		assertTrue(home.isFinishing());

		// Logged out: the name stays, the session is gone.
		home = home(login("9876543210", "secret"));
		// The logged-out values are written by hand, and a fresh home must then send the user to
		// login.
		prefs().edit().putString("MAC", "no_id").putString("id", "-1").commit();
		HomeActivity again = home(new Intent());
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(again).getNextStartedActivity());
		assertTrue(again.isFinishing());
	}

	@Test
	public void addressShowsCentredOnOneLineAndNotAtAll() {
		HomeActivity ravi = home(login("9123456780", "hello"));
		assertEquals("Ravi Kumar", text(ravi, R.id.list_head_txt));
		assertEquals("Mysuru", text(ravi, R.id.locTxt_center));
		assertEquals(View.VISIBLE, ravi.findViewById(R.id.locTxt_center).getVisibility());
		assertEquals(View.GONE, ravi.findViewById(R.id.locTxt).getVisibility());

		// With the address key removed, none of the three location views is shown.
		prefs().edit().remove("address").commit();
		HomeActivity none = home(new Intent());
		assertEquals(View.GONE, none.findViewById(R.id.locTxt_center).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.locTxt).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.loc).getVisibility());
	}

	@Test
	public void notificationsOpenPageByPageNewestFirst() {
		HomeActivity home = home(login("9876543210", "secret"));
		waitFor(() -> text(home, R.id.list_head_exp).equals("12"));

		home.findViewById(R.id.list_head_img).performClick();
		ListView list = home.findViewById(R.id.list);
		// The first page holds 10 rows, and the counter drops to 2 (12 - 10).
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("2", text(home, R.id.list_head_exp));
		TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.notif_msg);
		assertEquals("Spice Route - Chef's special is back", first.getText().toString());
		// The newest notification comes first and is bold.
		assertTrue(first.getTypeface() != null && first.getTypeface().isBold());
		waitFor(() -> isServerPicture(((ImageView) list.getAdapter().getView(9, null, list)
				.findViewById(R.id.notif_img)).getDrawable()));

		home.findViewById(R.id.foot).performClick();
		// The footer loads the next page (10 + 2 = 12), and a further click finds nothing more.
		waitFor(() -> list.getAdapter().getCount() == 12);
		home.findViewById(R.id.foot).performClick();
		waitFor(() -> "No more notifications".equals(ShadowToast.getTextOfLatestToast()));

		home.findViewById(R.id.list_head_control).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.foot).getVisibility());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void openListLeavesFiveRowsAndEveryControlAtFullSize() {
		HomeActivity home = home(login("9876543210", "secret"));
		home.findViewById(R.id.list_head_img).performClick();
		ListView list = home.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 10 && list.getChildCount() >= 5);
		// The fifth row ends inside the list, yet the list is shorter than six rows.
		assertTrue(list.getChildAt(4).getBottom() <= list.getHeight());
		assertTrue(list.getHeight() < list.getChildAt(0).getHeight() * 6);
		View close = home.findViewById(R.id.list_head_control);
		assertTrue(close.getHeight() >= close.getMinimumHeight());
		int[] images = {R.id.foot, R.id.getChkd_logo, R.id.myChk_logo, R.id.browse_logo, R.id.offers_logo,
				R.id.logout, R.id.setting};
		for (int id : images) {
			ImageView image = home.findViewById(id);
			int[] at = new int[2];
			image.getLocationInWindow(at);
			// Each image is drawn at its drawable's own height and ends inside the window, so
			// nothing is shrunk or cut off.
			assertEquals(image.getDrawable().getIntrinsicHeight(), image.getHeight());
			assertTrue(at[1] + image.getHeight() <= home.getWindow().getDecorView().getHeight());
		}
	}

	@Test
	public void logoutAndBackAskFirstThenClearTheSession() {
		HomeActivity home = home(login("9876543210", "secret"));
		home.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to log out...", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(7, Integer.parseInt(prefs().getString("id", "-1")));

		home.findViewById(R.id.logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The session changes only after work on the main looper, so the test waits for it.
		waitFor(() -> "no_id".equals(prefs().getString("MAC", "")));
		assertEquals("-1", prefs().getString("id", ""));
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void expiredSessionGoesToLogin() throws Exception {
		Intent next = login("9876543210", "secret");
		server.reload();
		HomeActivity home = home(next);
		waitFor(() -> "no_id".equals(prefs().getString("MAC", "")));
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failureOfARequestThatHomeDidNotRecordIsLeftAlone() throws Exception {
		home(login("9876543210", "secret"));
		RequestParams params = new RequestParams();
		params.put("method", MiraLorAPIUrls.GET_CITIES_API);
		// Id 42 was never recorded under this slot, so its failure must not clear the session: the
		// id stays 7.
		postUnrecorded(2, params);
		assertEquals("7", prefs().getString("id", ""));
	}

	@Test
	public void buttonsOpenTheirScreens() {
		HomeActivity home = home(login("9876543210", "secret"));
		// Buttons and screens are paired by index.
		int[] buttons = {R.id.getChkd_logo, R.id.myChk_logo, R.id.browse_logo, R.id.offers_logo, R.id.setting};
		Class<?>[] screens = {GetChkdActivity.class, MyChksListActivity.class, BrowseActivity.class,
				OfferActivity.class, SettingsActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void browseListsOffersWithLogos() {
		login("9876543210", "secret");
		// The browse list shows 10 offers, the adapter's limit; its rows are cast straight to
		// ImageView, so the logo is the row's root view.
		BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
		ListView list = browse.findViewById(R.id.browse_offer_list);
		waitFor(() -> list.getAdapter().getCount() == 10);
		waitFor(() -> isServerPicture(((ImageView) list.getAdapter().getView(9, null, list)).getDrawable()));
	}
}
