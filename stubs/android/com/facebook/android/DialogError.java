/*
 * Stand-in for the Facebook SDK's DialogError, a sign-in and sharing service that can't be had here.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
