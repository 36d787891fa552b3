// Stand-in for the Facebook Android SDK 3 (com.facebook), which is not available here.
// A Graph API request. Facebook cannot be reached, so executeAsync answers the
// callback at once with a failed Response.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.model.GraphPlace;
import com.facebook.model.GraphUser;

import java.util.List;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Bundle parameters = new Bundle();
	private final Callback callback;

	private Request(Callback callback) {
		this.callback = callback;
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		return new Request(callback);
	}

	public static Request newStatusUpdateRequest(Session session, String message, GraphPlace place,
			List<GraphUser> tags, Callback callback) {
		return new Request(callback);
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void executeAsync() {
		if (callback != null) {
			callback.onCompleted(new Response(new FacebookRequestError("Facebook is not available")));
		}
	}
}
