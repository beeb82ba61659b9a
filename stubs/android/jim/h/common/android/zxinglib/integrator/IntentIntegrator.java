/*
 * Stand-in for the zxing-based scanning library's IntentIntegrator (no registry serves it; the
 * camera is a device). A scan is asked of a scanner app through the SCAN intent, for a result
 * with REQUEST_CODE; the scanned text comes back in the answer's SCAN_RESULT extra.
 */
package jim.h.common.android.zxinglib.integrator;

import android.app.Activity;
import android.content.Intent;

public final class IntentIntegrator {

	public static final int REQUEST_CODE = 195543262;
	public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
	public static final String SCAN_RESULT = "SCAN_RESULT";

	private IntentIntegrator() {
	}

	/** The layout and view ids and the front light are the scanner's own; a scanner app has its own screen. */
	public static void initiateScan(Activity activity, int layoutId, int viewFinderViewId,
			int previewViewId, boolean useFrontLight) {
		activity.startActivityForResult(new Intent(ACTION_SCAN), REQUEST_CODE);
	}

	/** Gives the scan's result, or null when the answer is not a scan. */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != REQUEST_CODE || intent == null || !intent.hasExtra(SCAN_RESULT)) {
			return null;
		}
		return new IntentResult(intent.getStringExtra(SCAN_RESULT));
	}
}
