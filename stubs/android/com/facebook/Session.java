/*
 * Stand-in for the Facebook SDK 3.0 Session, a sign-in service that can't be had here.
 * Nobody signs in: getActiveSession() gives none until a session is opened, and nothing here
 * opens one. The members are those the app calls, kept plain.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class Session {

	private static Session activeSession;

	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.OPENED;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class ReauthorizeRequest {
		final List<String> permissions;

		public ReauthorizeRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public ReauthorizeRequest setRequestCode(int requestCode) {
			return this;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public boolean isOpened() {
		return state != SessionState.CLOSED;
	}

	public Collection<String> getPermissions() {
		return permissions;
	}

	public Date getExpirationDate() {
		return null;
	}

	public void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	/** Grants the asked permissions at once and tells the callbacks the token was updated. */
	public void reauthorizeForPublish(ReauthorizeRequest request) {
		permissions.addAll(request.permissions);
		state = SessionState.OPENED_TOKEN_UPDATED;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, state, null);
		}
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		permissions.clear();
		if (activeSession == this) {
			activeSession = null;
		}
	}
}
