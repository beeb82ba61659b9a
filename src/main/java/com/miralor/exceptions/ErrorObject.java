package com.miralor.exceptions;

/**
 * An error code with the message shown for it. The code names the error; the message may be
 * filled in later by the screen that shows it.
 */
public class ErrorObject {

	private final String errorCode;
	private String errorMessage;

	public ErrorObject(String errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
