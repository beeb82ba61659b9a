/*
 * Tests sharing offers on Twitter from the detail screen. firstShare taps Twitter with no saved
 * token, so the detail starts PrepareRequestTokenActivity for a result with the tweet text. The
 * test takes the browser intent that screen starts and follows the authorization page only as far
 * as its redirect. It then hands the redirect target back as a new intent. The sign-in screen
 * finishes with code 111, that result goes back to the detail, and the reward dialog appears. A
 * later share on another offer tweets at once, and repeating it is refused.
 */
package com.miralor;

import static com.miralor.MyChksDetailTest.openDetail;
import static com.miralor.MyChksDetailTest.waitForDialog;
import static com.miralor.MyChksDetailTest.waitForRedemptions;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.miralor.activities.MyChksDetailActivity;
import com.miralor.util.PrepareRequestTokenActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class TwitterShareTest extends AppTestBase {

	/**
	 * The tweet is the headline, " at ", the brand and a trailing space, followed by the offer
	 * URL.
	 */
	private static final String POST_101 = "Free coffee on your 5th visit at Cafe Verde ";

	/**
	 * Taps Twitter with no saved token: the sign-in screen asks the browser, which comes back to
	 * it; the tweet sent, the share is rewarded.
	 */
	private ActivityController<MyChksDetailActivity> firstShare() throws Exception {
		ActivityController<MyChksDetailActivity> screen = openDetail(101, "Visit");
		MyChksDetailActivity detail = screen.get();
		waitForRedemptions(detail, 2);
		detail.findViewById(R.id.twit).performClick();
		ShadowActivity.IntentForResult signIn = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(POST_101 + server.baseUrl() + "/offers/101", signIn.intent.getStringExtra("tweet_msg"));

		ActivityController<PrepareRequestTokenActivity> c =
				Robolectric.buildActivity(PrepareRequestTokenActivity.class, signIn.intent).setup();
		PrepareRequestTokenActivity prepare = c.get();
		Intent[] browser = new Intent[1];
		// The browser intent only comes after the request token is fetched asynchronously, so this
		// polls and skips any other started intent.
		waitFor(() -> {
			Intent started = shadowOf(prepare).getNextStartedActivity();
			if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) browser[0] = started;
			return browser[0] != null;
		});
		HttpURLConnection page = (HttpURLConnection) new URL(browser[0].getDataString()).openConnection();
		// Redirects are not followed, so that the callback in the Location header can be given to
		// the sign-in screen instead of being loaded.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		// newIntent plays the browser returning to the sign-in screen with the callback URI.
		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
		waitFor(prepare::isFinishing);
		assertEquals(111, shadowOf(prepare).getResultCode());
		// The sign-in result is passed to the detail screen as the platform would pass it when the
		// screen returns.
		shadowOf(detail).receiveResult(signIn.intent, shadowOf(prepare).getResultCode(), null);
		waitForDialog("You have been rewarded 5 CHKs.");
		return screen;
	}

	@Test
	public void firstShareSignsInTweetsAndRewards() throws Exception {
		firstShare();
		// Exactly one status, the offer 101 tweet, is stored under the twitter_id saved in
		// preferences.
		assertEquals(Arrays.asList(POST_101 + server.baseUrl() + "/offers/101"),
				server.statuses(prefs().getString("twitter_id", "")));
	}

	@Test
	public void laterShareTweetsAtOnceAndDuplicateIsRefused() throws Exception {
		// The first detail screen is torn down before a second one is opened.
		firstShare().pause().stop().destroy();
		MyChksDetailActivity detail = openDetail(103, "Check-in").get();
		waitForRedemptions(detail, 2);
		detail.findViewById(R.id.twit).performClick();
		// With the token now saved, the share tweets straight away, and offer 103 earns 15 CHKs.
		waitForDialog("You have been rewarded 15 CHKs.");
		assertEquals(2, server.statuses(prefs().getString("twitter_id", "")).size());

		detail.findViewById(R.id.twit).performClick();
		// A second share of the same offer is refused with a toast.
		waitFor(() -> "You have already shared this offer on twitter.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
