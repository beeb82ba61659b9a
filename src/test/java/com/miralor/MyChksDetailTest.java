/*
 * Tests the offer detail screen, which is opened by storing an offer id and type in shared
 * preferences and then loads that offer's redemptions into a Gallery. openDetail logs in when
 * needed, writes those keys and builds MyChksDetailActivity. The tests wait on the gallery count,
 * toasts or dialogs, then check the badge, progress bars, redeem button, voucher popup, comments
 * web view, scan and back navigation, the Facebook share reward and the adapter's row recycling.
 * The static helpers are also used by TwitterShareTest.
 */
package com.miralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miralor.activities.GetChkdActivity;
import com.miralor.activities.MyChksDetailActivity;
import com.miralor.activities.MyChksListActivity;
import com.miralor.adapters.MyChksDetailAdapter;
import com.miralor.util.ChkRedemption;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyChksDetailTest extends AppTestBase {

	/** Logs in and opens the detail of an offer, as the list screen does. */
	static ActivityController<MyChksDetailActivity> openDetail(int offerId, String type) {
		// Login is skipped when a MAC is already stored, unless it is the "no_id" value, so a
		// second openDetail in one test does not log in again.
		if (!prefs().contains("MAC") || "no_id".equals(prefs().getString("MAC", ""))) login("9876543210", "secret");
		// commit writes synchronously before the activity is built, because the detail screen
		// reads OFFER_ID and TYPE from preferences when it starts.
		prefs().edit().putInt("OFFER_ID", offerId).putString("TYPE", type).commit();
		ActivityController<MyChksDetailActivity> c = Robolectric.buildActivity(MyChksDetailActivity.class).setup();
		return c;
	}

	static void waitForRedemptions(MyChksDetailActivity detail, int count) {
		// The redemptions reply arrives asynchronously, so this polls until the gallery's adapter
		// holds exactly count rows.
		waitFor(() -> ((Gallery) detail.findViewById(R.id.chks_icon)).getAdapter().getCount() == count);
	}

	/** Waits for a showing dialog with this message; a progress dialog may be shown after it. */
	static void waitForDialog(String message) {
		// All shown dialogs are scanned rather than only the latest, because a progress dialog may
		// open after the message; String.valueOf turns a null message into text that never
		// matches.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
				&& d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsBadgeRedemptionsVoucherAndComments() throws Exception {
		MyChksDetailActivity detail = openDetail(101, "Visit").get();
		Gallery gallery = detail.findViewById(R.id.chks_icon);
		// Offer 101 has two redemptions: a progress row at 0 and a coupon at 1.
		waitForRedemptions(detail, 2);
		assertEquals("Newbie", text(detail.getWindow().getDecorView(), R.id.champ));
		assertEquals("Next: Star", text(detail.getWindow().getDecorView(), R.id.champ_txt));
		ImageView badge = detail.findViewById(R.id.champ_icon);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// getCreatedFromResId tells which drawable resource the badge was given.
		assertEquals(R.drawable.newbie, shadowOf(badge.getDrawable()).getCreatedFromResId());
		View coupon = gallery.getAdapter().getView(1, null, gallery);
		assertEquals("Reward: Free coffee on your 5th visit", text(coupon, R.id.txtOver));
		// The coupon row's bar is full, while row 0 holds "1/5", which gives 1 * 100 / 5 = 20.
		assertEquals(100, ((ProgressBar) coupon.findViewById(R.id.prog_bar)).getProgress());
		assertEquals(20, ((ProgressBar) gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.prog_bar)).getProgress());

		ImageView redeem = detail.findViewById(R.id.redeem);
		// The listener is called directly. Selecting the progress row leaves the redeem button on
		// its disabled drawable, and selecting the coupon enables it.
		gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 0, 0);
		assertEquals(R.drawable.redeem_dis, shadowOf(redeem.getDrawable()).getCreatedFromResId());
		gallery.getOnItemSelectedListener().onItemSelected(gallery, coupon, 1, 1);
		assertEquals(R.drawable.redeem_button, shadowOf(redeem.getDrawable()).getCreatedFromResId());
		redeem.performClick();
		// The voucher popup is kept in a private field, so reflection is the only way to reach it.
		Field f = MyChksDetailActivity.class.getDeclaredField("adVoucher");
		f.setAccessible(true);
		PopupWindow voucher = (PopupWindow) f.get(detail);
		assertTrue(voucher.isShowing());
		View v = voucher.getContentView();
		assertEquals("Reward: Free coffee on your 5th visit", text(v, R.id.voucher_head));
		assertEquals("Coupon code", text(v, R.id.voucher_code_caption));
		assertEquals("MIRA100", text(v, R.id.voucher_code));
		assertEquals("To avail this offer: Present this code at Cafe Verde while placing order", text(v, R.id.voucher_txt));
		assertEquals("One reward per customer. Not valid with other offers.", text(v, R.id.voucher_dis));
		// The back control inside the voucher dismisses the popup.
		v.findViewById(R.id.back_vouch).performClick();
		assertFalse(voucher.isShowing());

		WebView comments = (WebView) ((LinearLayout) detail.findViewById(R.id.web_view_parent)).getChildAt(0);
		// The comments plugin is loaded with the offer page URL, URL-encoded, as its href, plus
		// mobile=1.
		assertEquals("https://www.facebook.com/plugins/comments.php?href="
				+ URLEncoder.encode(server.baseUrl() + "/offers/101", "UTF-8") + "&mobile=1",
				shadowOf(comments).getLastLoadedUrl());

		detail.findViewById(R.id.scan).performClick();
		Intent scan = shadowOf(detail).getNextStartedActivity();
		assertEquals(GetChkdActivity.class.getName(), scan.getComponent().getClassName());
		// The scan screen is started with PARENT set to 2.
		assertEquals(2, scan.getIntExtra("PARENT", 0));
		// Back opens the list screen, resets OFFER_ID to -1 and empties the gallery.
		detail.onBackPressed();
		assertEquals(MyChksListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals(-1, prefs().getInt("OFFER_ID", 0));
		assertEquals(0, gallery.getCount());
	}

	@Test
	public void unknownOfferHasNoRedemptions() throws Exception {
		openDetail(999, "Visit");
		waitFor(() -> "Sorry, no redemption options.".equals(ShadowToast.getTextOfLatestToast()));
		// A failure for a request id that the screen has not recorded is left alone.
		RequestParams params = new RequestParams();
		params.put("method", "getDetail");
		params.put("type_id", "999");
		// There is no assertion after this call, so the test passes as long as delivering this
		// failure throws nothing.
		postUnrecorded(4, params);
	}

	@Test
	public void redemptionWithoutCountShowsAnEmptyBar() {
		// Offer 104 has a single redemption with no count; its row shows the text with an empty
		// bar.
		MyChksDetailActivity detail = openDetail(104, "Welcome").get();
		waitForRedemptions(detail, 1);
		Gallery gallery = detail.findViewById(R.id.chks_icon);
		View row = gallery.getAdapter().getView(0, null, gallery);
		assertEquals("On your first visit", text(row, R.id.progTxt));
		assertEquals(0, ((ProgressBar) row.findViewById(R.id.prog_bar)).getProgress());
	}

	@Test
	public void aRecycledRowShowsItsOwnRedemptionAndRowsBelongToTheirScreen() {
		// A second adapter is built on a different activity afterwards, and rows from the first
		// adapter must still use the first activity.
		Activity first = Robolectric.buildActivity(Activity.class).create().get();
		MyChksDetailAdapter adapter = new MyChksDetailAdapter(first);
		new MyChksDetailAdapter(Robolectric.buildActivity(Activity.class).create().get());
		adapter.addRedemption(new ChkRedemption("11", "Cafe Verde", "Free coffee on your 5th visit", "Visit",
				"1 of 5 visits", "1/5", false));
		adapter.addRedemption(new ChkRedemption("11", "Cafe Verde", "Reward: Free coffee on your 5th visit", "Visit",
				"Coupon code: MIRA100", "1/1", true));
		View row = adapter.getView(0, null, null);
		assertSame(first, row.getContext());
		// Row 0's view, whose bar was at 20, is handed back for position 1; the row must show
		// position 1's text and the bar must reach 100 from "1/1".
		row = adapter.getView(1, row, null);
		assertEquals("Reward: Free coffee on your 5th visit", text(row, R.id.txtOver));
		assertEquals(100, ((ProgressBar) row.findViewById(R.id.prog_bar)).getProgress());
	}

	@Test
	public void facebookShareRewardsOnceAndCancelSendsNothing() {
		MyChksDetailActivity detail = openDetail(101, "Visit").get();
		waitForRedemptions(detail, 2);
		// The first share is cancelled and earns nothing. The second is confirmed and earns 5
		// CHKs. The third is confirmed but toasts that no points are awarded, so a share is
		// rewarded once.
		detail.findViewById(R.id.fb).performClick();
		AlertDialog post = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cafe Verde : Free coffee on your 5th visit", shadowOf(post).getTitle().toString());
		post.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		detail.findViewById(R.id.fb).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForDialog("You have been rewarded 5 CHKs.");

		detail.findViewById(R.id.fb).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "Sorry, no points awarded.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
