// Stand-in for the Facebook Android SDK 3 (com.facebook), which is not available here.
// Facebook sign-in is not here, so no session ever opens: there is never an active
// session, and a session made by the app stays closed with no permissions.
package com.facebook;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return null;
	}

	public static void setActiveSession(Session session) {
	}

	public boolean isOpened() {
		return false;
	}

	public boolean isClosed() {
		return true;
	}

	public List<String> getPermissions() {
		return Collections.emptyList();
	}

	public void closeAndClearTokenInformation() {
	}
}
