/*
 * Checks the shared pieces under each screen. GCHttpClientHandler turns a JSON reply envelope into
 * onSuccess data or an error code. GCHttpClient and DownloadManager refuse a request id that is
 * already registered. Barcode error codes map to messages, GCFileManager keeps files inside its
 * folder, and ImageHandler cuts a strip from a stored picture. The envelope helper calls the
 * handler's callbacks directly, so no network is involved.
 */
package com.miralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miralor.client.GCHttpClient;
import com.miralor.client.GCHttpClientHandler;
import com.miralor.client.GcApiResponseHandler;
import com.miralor.dm.DownloadManager;
import com.miralor.dm.GCHandler;
import com.miralor.exceptions.ErrorObject;
import com.miralor.exceptions.GCException;
import com.miralor.exceptions.GC_ERROR;
import com.miralor.util.GCFileManager;
import com.miralor.util.ImageHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The rules that every screen's requests, downloads and files rest on. */
public class RulesTest extends AppTestBase {

	/** Records what the envelope handler hands on: "ok <data>" or "error <code>". */
	private static String envelope(String body) {
		// A one-element array lets the anonymous callbacks store what they receive.
		String[] got = new String[1];
		GCHttpClientHandler h = new GCHttpClientHandler(new GcApiResponseHandler() {
			public void onSuccess(int id, JSONObject data) {
				got[0] = "ok " + data;
			}

			public void onFailure(int id, ErrorObject error) {
				got[0] = "error " + error.getErrorCode();
			}
		}, 1);
		// A null body stands for a failed connection, delivered as an IOException.
		if (body == null) h.onFailure(new IOException("no route"));
		else h.onSuccess(body);
		return got[0];
	}

	@Test
	public void envelopeGivesDataOrErrorCode() {
		assertEquals("ok {\"points\":5}", envelope("{\"status\":1,\"data\":{\"points\":5}}"));
		// status 1 without data yields an empty object rather than null.
		assertEquals("ok {}", envelope("{\"status\":1}"));
		assertEquals("error NO_CHKS", envelope("{\"status\":0,\"error\":\"NO_CHKS\"}"));
		// A status 0 reply without an error field and a body that is not JSON both give the same
		// code; a transport failure gives a different one.
		assertEquals("error bo0001", envelope("{\"status\":0}"));
		assertEquals("error bo0001", envelope("<html>busy</html>"));
		assertEquals("error co0001", envelope(null));
	}

	@Test
	public void aTakenIdIsRefusedUntilUnregistered() throws Exception {
		GcApiResponseHandler api = new GcApiResponseHandler() {
			public void onSuccess(int id, JSONObject data) {
			}

			public void onFailure(int id, ErrorObject error) {
			}
		};
		GCHandler images = new GCHandler() {
			public void onDownload(String fileName, int reqId) {
			}
		};
		GCHttpClient client = GCHttpClient.getClient();
		DownloadManager dm = DownloadManager.getDownloadManager();
		// The client and the download manager keep separate registries, so id 9 can be taken in
		// both. A second register on either throws, and the message starts with that registry's
		// code.
		client.register(9, api);
		dm.register(9, images);
		try {
			client.register(9, api);
			fail();
		} catch (GCException e) {
			assertTrue(e.getMessage().startsWith(GC_ERROR.GC_HTTP_CLIENT.ALREADY_REGISTERED_CODE));
		}
		try {
			dm.register(9, images);
			fail();
		} catch (GCException e) {
			assertTrue(e.getMessage().startsWith(GC_ERROR.DOWNLOAD_MANAGER.ALREADY_REGISTERED_CODE));
		}
		// After release, the same id can be registered again in both.
		client.unRegister(9);
		dm.unregister(9, images);
		client.register(9, api);
		dm.register(9, images);
	}

	@Test
	public void barcodeErrorsMapToMessages() {
		assertEquals("invalid code", GC_ERROR.BARCODE.getErrorMsg("QR_CODE_INVALID"));
		// A code outside the barcode table, and null, both fall back to "Unknown error".
		assertEquals("Unknown error", GC_ERROR.BARCODE.getErrorMsg("SESSION_EXPIRE"));
		assertEquals("Unknown error", GC_ERROR.BARCODE.getErrorMsg(null));
	}

	@Test
	public void filesAreSavedOnlyInsideTheAppFolder() {
		// getPath maps a URL to a local file path, and all three bytes are written there.
		String inside = GCFileManager.getPath("http://127.0.0.1:1/img/offer/101.png");
		GCFileManager.saveFile(inside, new ByteArrayInputStream(new byte[] {1, 2, 3}));
		assertEquals(3, new File(inside).length());

		// The ".." segments would lead outside the app folder, so saveFile must write nothing and
		// the file must not exist.
		String outside = GCFileManager.getPath("http://127.0.0.1:1/../../../../escape.png");
		GCFileManager.saveFile(outside, new ByteArrayInputStream(new byte[] {1, 2, 3}));
		assertFalse(new File(outside).exists());
	}

	/** The strip is cut from the top of any picture, however it is shaped against the 320 x 470 screen. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void stripFitsInsideTallNarrowAndWideShortPictures() throws IOException {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// 100 x 1000 keeps its width of 100 and gets a strip 100 / 7 = 14 tall. 1000 x 40 is
		// narrowed to the 320 screen width, and the whole 40 px height is kept because 320 / 7 =
		// 45 would be taller than the picture.
		assertEquals("100 x 14", strip(screen, 100, 1000));
		assertEquals("320 x 40", strip(screen, 1000, 40));
	}

	private static String strip(Activity screen, int width, int height) throws IOException {
		String path = GCFileManager.getPath("http://127.0.0.1:1/img/strip/" + width + "x" + height + ".png");
		// The parent folders are created before the file is saved into them.
		GCFileManager.createFileStructure(path);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank PNG of exactly the requested size is enough, since only the strip's dimensions
		// are checked.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		GCFileManager.saveFile(path, new ByteArrayInputStream(png.toByteArray()));
		BitmapFactory.Options strip = new BitmapFactory.Options();
		strip.inJustDecodeBounds = true;
		// clipStoreImage returns the path of the strip file it wrote, and only that file's bounds
		// are decoded.
		try (FileInputStream in = new FileInputStream(ImageHandler.clipStoreImage(path, screen))) {
			BitmapFactory.decodeStream(in, null, strip);
		}
		return strip.outWidth + " x " + strip.outHeight;
	}
}
