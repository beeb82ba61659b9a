package com.miralor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.miralor.activities.LoginActivity;
import com.miralor.api.MiraLorAPIUrls;
import com.miralor.client.GCHttpClient;
import com.miralor.dm.DownloadManager;
import com.miralor.dm.ImageDowndloadRunnable;
import com.miralor.stub.BackendServer;
import com.miralor.util.GcBitmapObjects;
import com.miralor.util.GcChecksObject;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Starts the backend stand-in, and leaves no screen registered with the app's singletons. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected BackendServer server;

	@Before
	public void startBackend() throws Exception {
		server = BackendServer.shared();
		server.reload();
	}

	/**
	 * Lets the requests that a test left running answer within it, then forgets its screens, so
	 * that no answer reaches the next test.
	 */
	@After
	public void forgetScreens() throws Exception {
		awaitAnswers();
		field(GCHttpClient.class, "client").set(null, null);
		field(DownloadManager.class, "mDM").set(null, null);
		GcChecksObject.clearChks();
		GcBitmapObjects.clearAll();
	}

	/** Starts a screen as a phone does: one that finishes in onCreate goes no further. */
	static <T extends Activity> T startScreen(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).create();
		if (!c.get().isFinishing()) c.start().postCreate(null).resume().visible();
		return c.get();
	}

	/**
	 * Posts a request as the logged-in user, under a screen's slot and an id that the screen never
	 * recorded, and waits for its answer.
	 */
	protected static void postUnrecorded(int slot, RequestParams params) throws Exception {
		params.put("token", prefs().getString("MAC", ""));
		params.put("id", prefs().getString("id", ""));
		GCHttpClient.getClient().post(slot, 42, MiraLorAPIUrls.BASE_API_URL, params);
		awaitAnswers();
	}

	/** Lets every request sent so far answer, and runs what the answers post; none can be sent after. */
	protected static void awaitAnswers() throws Exception {
		Object client = field(GCHttpClient.class, "client").get(null);
		if (client != null) {
			Object http = field(GCHttpClient.class, "httpClient").get(client);
			ExecutorService pool = (ExecutorService) field(AsyncHttpClient.class, "threadPool").get(http);
			pool.shutdown();
			pool.awaitTermination(10, TimeUnit.SECONDS);
			idleMain();
		}
	}

	static Field field(Class<?> c, String name) throws NoSuchFieldException {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Runs the main looper until the condition holds, as the app's callbacks arrive from other threads. */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < deadline) {
			idleMain();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	/**
	 * Runs the main looper's due tasks one at a time, each once the image worker has saved every
	 * queued picture: the worker rewrites files that the screens read on the main thread, and a
	 * half-written one makes Robolectric's image decoder throw where a phone's returns null.
	 */
	private static void idleMain() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		awaitImages();
		while (!looper.isIdle()) {
			looper.runOneTask();
			awaitImages();
		}
	}

	/** Waits until the image worker, which holds its own monitor while it works, has an empty queue. */
	private static void awaitImages() {
		try {
			Object worker = field(ImageDowndloadRunnable.class, "mRunnable").get(null);
			if (worker == null) return;
			List<?> images = (List<?>) field(ImageDowndloadRunnable.class, "images").get(null);
			long deadline = System.currentTimeMillis() + 15000;
			while (System.currentTimeMillis() < deadline) {
				synchronized (worker) {
					if (images.isEmpty()) return;
				}
				Thread.sleep(5);
			}
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** True for a picture that the backend stand-in made: 616 x 418, where no placeholder is. */
	protected static boolean isServerPicture(Drawable d) {
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getHeight() == 418;
	}

	protected static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Logs in through the login screen and gives the screen it opened. */
	protected static Intent login(String mobile, String password) {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		((EditText) login.findViewById(R.id.cntct_val)).setText(mobile);
		((EditText) login.findViewById(R.id.pass_code_val)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		waitFor(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		c.pause().stop().destroy();
		return next;
	}
}
