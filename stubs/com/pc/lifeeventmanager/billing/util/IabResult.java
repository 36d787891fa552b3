// Stand-in for the app's Google Play in-app billing helper, which is not present here.
// The outcome of a billing call: a response code (0 is success) and a message.
package com.pc.lifeeventmanager.billing.util;

public class IabResult {

	private final int response;
	private final String message;

	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
