/*
 * Stand-in for the Facebook SDK's Facebook class, a sign-in and sharing service that can't be
 * had here. dialog() shows a plain dialog with the post's name and message: Share completes with
 * a new post_id, Cancel cancels. Nothing leaves the phone.
 */
package com.facebook.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.Session;

public class Facebook {

	private static int lastPostId;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
	}

	public void setSession(Session session) {
	}

	public void dialog(Context context, String action, Bundle parameters, final DialogListener listener) {
		new AlertDialog.Builder(context)
				.setTitle(parameters.getString("name"))
				.setMessage(parameters.getString("message"))
				.setPositiveButton("Share", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Bundle values = new Bundle();
						values.putString("post_id", Integer.toString(++lastPostId));
						listener.onComplete(values);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				})
				.create()
				.show();
	}
}
