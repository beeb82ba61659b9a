package com.miralor.util;

import android.os.Bundle;
import android.os.Message;

/**
 * This class provides static variables for creating bundle values sent using message to handler, which
 * represent the desired progress dialog action.
 *
 */
public class GCHelper {

	/**
	 * Handlers check which key the bundle contains; the value is always "".
	 */
	public static String P_DIALOG_CANCEL = "pc";
	public static final String P_DIALOG_SHOW = "ps";



	public static Message removePDialog() {
		Bundle b = new Bundle();
		b.putString(P_DIALOG_CANCEL, "");
		Message m = new Message();
		m.setData(b);
		return m;
	}
	public static Message showPDialog() {
		Bundle b = new Bundle();
		b.putString(P_DIALOG_SHOW, "");
		Message m = new Message();
		m.setData(b);
		return m;
	}
	
	public static boolean isNullEmpty(String value) {
		// The literal text "null" also counts as empty.
		return value == null || value.equals("null") || value.equals("");
	}
}
