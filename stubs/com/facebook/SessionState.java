// Stand-in for the Facebook Android SDK 3 (com.facebook), which is not available here.
// A session's state. No session ever opens here, so no state is ever reported.
package com.facebook;

public enum SessionState {
	;

	public boolean isOpened() {
		return false;
	}

	public boolean isClosed() {
		return true;
	}
}
