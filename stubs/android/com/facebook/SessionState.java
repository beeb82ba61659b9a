/*
 * Stand-in for the Facebook SDK 3.0 SessionState, a sign-in service that can't be had here.
 */
package com.facebook;

public enum SessionState {
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED
}
