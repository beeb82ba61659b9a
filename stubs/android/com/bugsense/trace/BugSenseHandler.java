/*
 * Stand-in for the BugSense crash-reporting library, a service that can't be had here.
 * It does nothing: no crash is reported anywhere.
 */
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {

	public static void initAndStartSession(Context context, String apiKey) {
	}

	public static void closeSession(Context context) {
	}
}
