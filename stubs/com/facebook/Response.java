// Stand-in for the Facebook Android SDK 3 (com.facebook), which is not available here.
// The answer to a Request; here always a failure with no graph object.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public GraphObject getGraphObject() {
		return null;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
