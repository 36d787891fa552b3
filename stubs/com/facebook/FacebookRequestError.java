// Stand-in for the Facebook Android SDK 3 (com.facebook), which is not available here.
// The error a failed Request reports.
package com.facebook;

public class FacebookRequestError {

	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
