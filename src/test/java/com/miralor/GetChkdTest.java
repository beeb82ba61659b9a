package com.miralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.miralor.activities.GetChkdActivity;
import com.miralor.activities.HomeActivity;
import com.miralor.activities.MyChksDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GetChkdTest extends AppTestBase {

	/**
	 * PARENT picks the back target: 1 leads to HomeActivity and 2 to MyChksDetailActivity.
	 */
	private static GetChkdActivity open(int parent) {
		return Robolectric.buildActivity(GetChkdActivity.class,
				new Intent().putExtra("PARENT", parent)).setup().get();
	}

	/**
	 * Keeps running the main looper through waitFor until the latest alert shows this exact
	 * message, and fails after 15 seconds.
	 */
	private static void waitForDialog(String message) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	@Test
	public void typedCodeSentBySaveOrEnterShowsPoints() {
		// Only the session that login saves is needed; the screen it returns is ignored.
		login("9876543210", "secret");
		GetChkdActivity screen = open(1);
		EditText code = screen.findViewById(R.id.code_val);
		code.setText("ab12");
		screen.findViewById(R.id.save).performClick();
		// 40 + 10 = 50.
		waitForDialog("You earned 10 CHKs. Your total is now 50 CHKs.");

		code.setText("cafe5");
		// Enter sends the code just as the save button does: 50 + 5 = 55.
		code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitForDialog("You earned 5 CHKs. Your total is now 55 CHKs.");
	}

	@Test
	public void emptyOrUnknownCodeToasts() {
		login("9876543210", "secret");
		GetChkdActivity screen = open(1);
		screen.findViewById(R.id.save).performClick();
		// An empty code is rejected without a request, so the toast can be checked at once.
		assertEquals("Incorrect code", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.code_val)).setText("nope");
		screen.findViewById(R.id.save).performClick();
		// An unknown code needs the server's answer, so the test waits for that toast.
		waitFor(() -> "invalid code".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void scannedQrCodeFillsTheFieldAndIsSent() {
		login("9876543210", "secret");
		GetChkdActivity screen = open(1);
		screen.findViewById(R.id.scan_icon).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		// The scanner returns a whole URL, but the field ends up holding only "cafe5", and 40 + 5
		// = 45.
		shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "http://example.com/qr/cafe5"));
		waitForDialog("You earned 5 CHKs. Your total is now 45 CHKs.");
		assertEquals("cafe5", ((EditText) screen.findViewById(R.id.code_val)).getText().toString());
	}

	@Test
	public void backReturnsToTheScreenParentNames() {
		// No login is needed, because back does not use the session.
		GetChkdActivity fromHome = open(1);
		fromHome.onBackPressed();
		assertEquals(HomeActivity.class.getName(), shadowOf(fromHome).getNextStartedActivity().getComponent().getClassName());
		GetChkdActivity fromDetail = open(2);
		fromDetail.findViewById(R.id.back).performClick();
		assertEquals(MyChksDetailActivity.class.getName(),
				shadowOf(fromDetail).getNextStartedActivity().getComponent().getClassName());
		// Opened without a parent, back just closes the screen; an intent to no screen would throw.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Built without a PARENT extra.
		GetChkdActivity orphan = Robolectric.buildActivity(GetChkdActivity.class).setup().get();
		orphan.onBackPressed();
		assertTrue(orphan.isFinishing());
	}

	@Test
	public void leavingWhileWaitingClosesTheProgressAndReturningShowsItUntilTheAnswer() {
		login("9876543210", "secret");
		ActivityController<GetChkdActivity> c = Robolectric.buildActivity(GetChkdActivity.class,
				new Intent().putExtra("PARENT", 1)).setup();
		((EditText) c.get().findViewById(R.id.code_val)).setText("ab12");
		Dialog waiting;
		// The stand-in answers nothing while the test holds it.
		synchronized (server) {
			c.get().findViewById(R.id.save).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			waiting = ShadowDialog.getLatestDialog();
			assertTrue(waiting.isShowing());
			// Stopping the screen hides the dialog.
			c.pause().stop();
			assertFalse(waiting.isShowing());
			c.restart().start().resume();
			shadowOf(Looper.getMainLooper()).idle();
			// The latest dialog is read again, because the one shown after returning need not be
			// the same object.
			waiting = ShadowDialog.getLatestDialog();
			assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
		}
		waitForDialog("You earned 10 CHKs. Your total is now 50 CHKs.");
		// The answer also dismisses the dialog that was shown again after returning.
		assertFalse(waiting.isShowing());
	}
}
