/*
 * Tests the list of the user's CHKs. openList logs in, builds MyChksListActivity and waits until
 * GcBitmapObjects holds ten pictures, which marks the first page as loaded. The tests then check
 * row text and progress, the image files written for a card, paging as the list scrolls, a retry
 * after a failed page, and tap handling. GcChecksObject and GcBitmapObjects are read statically,
 * so the assertions depend on what the screen has stored there.
 */
package com.miralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miralor.activities.HomeActivity;
import com.miralor.activities.MyChksDetailActivity;
import com.miralor.activities.MyChksListActivity;
import com.miralor.util.GcBitmapObjects;
import com.miralor.util.GcChecksObject;
import com.miralor.util.MyChks;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics make BitmapFactory decode and scale real pixels, which the size checks on the
 * saved files need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyChksTest extends AppTestBase {

	/** Opens the list and waits for its first page, pictures included. */
	private static MyChksListActivity openList() {
		login("9876543210", "secret");
		MyChksListActivity screen = Robolectric.buildActivity(MyChksListActivity.class).setup().get();
		// Ten pictures come with ten chks, and the adapter holds 11 rows. Row 0 is not a chk, so
		// row n shows offer 100 + n in this data; for example, row 3 is offer 103.
		waitFor(() -> GcBitmapObjects.getSize() == 10);
		return screen;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsFirstPageWithPictures() throws Exception {
		MyChksListActivity screen = openList();
		ListView list = screen.findViewById(R.id.list);
		// The first shown dialog is the progress dialog for the page request, and it must be
		// closed once the page has loaded.
		Dialog progress = ShadowDialog.getShownDialogs().get(0);
		assertTrue(progress instanceof ProgressDialog);
		assertTrue(!progress.isShowing());
		assertEquals(11, list.getAdapter().getCount());

		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Cafe Verde ", text(row, R.id.chk_title));
		assertEquals("Free coffee on your 5th visit", text(row, R.id.txtOver));
		assertEquals("Visit", text(row, R.id.chks));
		assertEquals("1/5", text(row, R.id.prog));
		assertEquals("1 of 5 visits", text(row, R.id.progTxt));
		// "1/5" gives a bar at 1 * 100 / 5 = 20, and the loading spinner is hidden because the
		// picture is present.
		assertEquals(20, ((ProgressBar) row.findViewById(R.id.prog_bar)).getProgress());
		assertEquals(View.GONE, row.findViewById(R.id.img_load).getVisibility());
		// Offer 104 counts nothing.
		row = list.getAdapter().getView(4, null, list);
		assertEquals("On your first visit", text(row, R.id.progTxt));
		assertEquals(0, ((ProgressBar) row.findViewById(R.id.prog_bar)).getProgress());

		// A chk whose picture is still on its way gets its own row, not a recycled row's content.
		screen.addChks(new JSONObject().put("brand_name", "Spice Route").put("offer_image", server.baseUrl() + "/img/offer/113.png")
				.put("headline", "Chef's table for two").put("type", "Visit").put("type_available", "2/4")
				.put("type_text", "2 of 4 visits").put("offer_id", "113"));
		// Position 11 is the chk just added, drawn into row 1's recycled view. Its own text and
		// "2/4" progress (50) must replace row 1's content. Its picture is not downloaded yet, so
		// the spinner shows.
		row = list.getAdapter().getView(11, list.getAdapter().getView(1, null, list), list);
		assertEquals("Chef's table for two", text(row, R.id.txtOver));
		assertEquals(50, ((ProgressBar) row.findViewById(R.id.prog_bar)).getProgress());
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_load).getVisibility());
		// The download of offer 113's picture brings the count to eleven.
		waitFor(() -> GcBitmapObjects.getSize() == 11);

		// The picture pipeline: the 616 x 418 card scaled for a 320 px screen, and its strip cut out of it.
		MyChks chk = GcChecksObject.getMyChks(0);
		BitmapFactory.Options full = bounds(chk.getFullImgPath());
		BitmapFactory.Options strip = bounds(chk.getSmallImgPath());
		// The 616 x 418 card is halved to 308 x 209 for the 320 px screen, and its strip is 308 /
		// 7 = 44 px tall.
		assertEquals(308, full.outWidth);
		assertEquals(209, full.outHeight);
		assertEquals(full.outWidth / 7, strip.outHeight);
	}

	private static void tap(View view, int y) {
		long now = SystemClock.uptimeMillis();
		// Down and up are sent at the row's horizontal centre, 50 ms apart.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2, y, 0));
		// The looper is advanced a second so that the click posted for the tap gets to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static BitmapFactory.Options bounds(String path) throws Exception {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// With inJustDecodeBounds, only the width and height are read and no pixels are decoded.
		o.inJustDecodeBounds = true;
		try (FileInputStream in = new FileInputStream(path)) {
			BitmapFactory.decodeStream(in, null, o);
		}
		return o;
	}

	/** The list's scroll listener, told that the user scrolls by touch. */
	private static AbsListView.OnScrollListener touchScroll(ListView list) throws Exception {
		// The screen's listener is kept in AbsListView's private field. It is first told the
		// scroll is by touch, so the onScroll calls that follow count as user scrolling.
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field(AbsListView.class, "mOnScrollListener").get(list);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		return scroll;
	}

	@Test
	public void scrollingPastHalfLoadsTheNextPageUntilNoneAreLeft() throws Exception {
		MyChksListActivity screen = openList();
		ListView list = screen.findViewById(R.id.list);
		AbsListView.OnScrollListener scroll = touchScroll(list);
		// At 2 + 3 = 5 of 11 rows, less than half the list has been reached, so no page is asked
		// for and the offset stays at ten.
		scroll.onScroll(list, 2, 3, 11);
		assertEquals(10, GcChecksObject.getChkOffset());
		// At 3 + 3 = 6 of 11 rows, half is passed and the second page is fetched. It brings two
		// chks, so pictures go from 10 to 12 and the list now reports 13 rows.
		scroll.onScroll(list, 3, 3, 11);
		waitFor(() -> GcBitmapObjects.getSize() == 12);
		// At 8 + 5 = 13 of 13, the next page is asked for, and the server has none left, so a
		// toast says so.
		scroll.onScroll(list, 8, 5, 13);
		waitFor(() -> "No new CHKs to show.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedPageLetsScrollingAskAgain() throws Exception {
		MyChksListActivity screen = openList();
		ListView list = screen.findViewById(R.id.list);
		// ALREADY_REQUESTED is private and is read by reflection to watch the request guard.
		Field asked = field(MyChksListActivity.class, "ALREADY_REQUESTED");
		// The stand-in forgets the session, so the next page fails with SESSION_EXPIRE.
		server.reload();
		touchScroll(list).onScroll(list, 3, 3, 11);
		// The guard is set as soon as the request goes out. It must be cleared when the page
		// fails, or scrolling could never ask again.
		assertTrue(asked.getBoolean(screen));
		waitFor(() -> {
			try {
				return !asked.getBoolean(screen);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void firstTapExpandsSecondOpensDetailAndBackGoesHome() {
		MyChksListActivity screen = openList();
		ListView list = screen.findViewById(R.id.list);
		// A tap on the top margin above the first row does nothing.
		tap(list, list.getChildAt(0).getHeight() / 2);
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		View row = list.getAdapter().getView(3, null, list);
		// The first click on row 3 expands it: the full image and text show and the small strip
		// hides, and no screen opens.
		list.performItemClick(row, 3, 3);
		assertEquals(View.VISIBLE, row.findViewById(R.id.full_img).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.txtOver).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.chk_small).getVisibility());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

		// The second click on the same row opens the detail for a result and stores offer 103 and
		// its type in preferences.
		list.performItemClick(row, 3, 3);
		assertEquals(MyChksDetailActivity.class.getName(),
				shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals(103, prefs().getInt("OFFER_ID", -1));
		assertEquals("Check-in", prefs().getString("TYPE", ""));

		// Back on the list opens the home screen.
		screen.onBackPressed();
		assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
