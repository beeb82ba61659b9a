package com.miralor.exceptions;

/**
 * An error code and its message, with the cause when there is one.
 */
public class GCException extends Exception {

	private static final long serialVersionUID = 1L;

	public GCException(String errorCode, String message, Throwable cause) {
		super(errorCode + ": " + message, cause);
	}
}
